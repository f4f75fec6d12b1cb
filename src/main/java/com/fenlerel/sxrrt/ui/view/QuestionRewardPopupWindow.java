/*
 * A popup with one field for a reward amount. Both buttons go to the caller's listener, which must
 * dismiss the window and read the value through getGoldCount.
 */
package com.fenlerel.sxrrt.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.R;

/**
 * 设置提问悬赏金币popUpwindow(居中显示)
 *
 */
public class QuestionRewardPopupWindow extends PopupWindow {
	// 悬赏金币数
	private EditText mGold;

	public QuestionRewardPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.hl_reward_question_answer, null);
		mGold = (EditText) menuView.findViewById(R.id.hi_reward_gold);
		// 确定、取消都交给调用者的监听器
		menuView.findViewById(R.id.hi_determine).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.hi_cancel).setOnClickListener(itemsOnClick);
		// Set up here rather than through initWindow, so there is no slide animation and no
		// tap-outside dismissal on the content view.
		this.setContentView(menuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so that the text field can take keyboard input.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}

	/** 输入的金币数，未输入时为"" */
	public String getGoldCount() {
		return mGold.getText().toString().trim();
	}

	public void setGoldCount(String count) {
		mGold.setText(count);
	}
}
