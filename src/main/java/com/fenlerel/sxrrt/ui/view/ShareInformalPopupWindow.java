/*
 * Bottom-sliding share menu with four share rows and a cancel text. The constructor inflates the
 * layout, sends clicks on all four rows to the one listener the caller passes in, and makes cancel
 * only dismiss the popup. The window is full width, content height, focusable, drawn over a
 * translucent black background, and closes on a release above the menu block.
 */
package com.fenlerel.sxrrt.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

/**
 * 学校分享popUpwindow
 *
 */
public class ShareInformalPopupWindow extends PopupWindow {
	// 弹出菜单视图
	private View mMenuView;
	// qq空间分享按钮
	private RelativeLayout mQzone;
	// 新浪微博分享
	private RelativeLayout mWeibo;
	// 微信分享按钮
	private RelativeLayout mWeixin;
	// 短信分享按钮
	private RelativeLayout mNote;
	// 取消按钮
	private TextView mCancel;

	public ShareInformalPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hl_informal_share_layout, null);
		mCancel = (TextView)mMenuView.findViewById(R.id.hi_cancel);
		mQzone = (RelativeLayout)mMenuView.findViewById(R.id.hi_dialog_letter);
		mWeibo = (RelativeLayout)mMenuView.findViewById(R.id.hi_dialog_weibo);
		mWeixin = (RelativeLayout)mMenuView.findViewById(R.id.hi_dialog_weixin);
		mNote = (RelativeLayout)mMenuView.findViewById(R.id.hi_dialog_mms);
		// 取消按钮监听器
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// All four rows share the caller's listener, which must check the clicked view's id to
		// know which share target was chosen.
		mQzone.setOnClickListener(itemsOnClick);
		mWeibo.setOnClickListener(itemsOnClick);
		mWeixin.setOnClickListener(itemsOnClick);
		mNote.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.animBottom);
		// ARGB color with alpha 0xB0 (176 of 255) over black, giving a dimmed backdrop.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop gives the menu block's top edge inside the root view, in the same
				// coordinates as the touch y; with a top of 600, a release at y=200 dismisses and
				// one at y=700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch on the root view so none reaches what lies behind the
				// popup.
				return true;
			}
		});

	}
}
