/*
 * Lists videos related to the current one and puts playback behind login and coin payment. A
 * single shared fragment is handed out by instance, which also replaces the static target video.
 * When its view is created, the fragment registers its handler with VideoManager and requests the
 * related list, which arrives as message 42. Tapping a row runs playVideo, which plays a free
 * video, asks for login, or opens a payment dialog. The server's reply to the payment, message
 * 2002, resumes the same checks through valiator.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.video.VideoBufferPlayingActivity;
import com.fenlerel.sxrrt.utils.AppConfig;

import roboguice.fragment.RoboFragment;

/**
 * 同类视频推荐列表
 * 
 */
public class ChooseVideoFragment extends RoboFragment implements
		AdapterView.OnItemClickListener {
	private static ChooseVideoFragment instance;

	private ListView listView;
	private ChooseVideoAdapter adapter;
	/**
	 * Static, so each instance() call overwrites the video whose related list is loaded at the
	 * next onCreateView.
	 */
	private static VideoInfo videoInfo;
	/** 等待付费结果的视频 */
	private VideoInfo payingVideo;
	/** 通过登录、付费后要做的事（如下载），为空则播放 */
	private Runnable allowed;

	// 接收视频管理者返回的消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 42:
				// 更新列表			
				adapter.upData();				
				break;
			case 2002: // 付费结果：成功则播放
				ResponseModel<?> model = (ResponseModel<?>) msg.obj;
				// Code 0 means the payment succeeded. The stored payingVideo then goes through
				// valiator, so any pending allowed action runs instead of playback.
				if (model != null && model.getCode() == 0) {
					valiator(payingVideo);
				} else {
					// A null reply shows a generic failure text; otherwise the server's message is
					// shown.
					Toast.makeText(AppConfig.getContext(), model == null ? "支付失败" : model.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Toast.makeText(AppConfig.getContext(), R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
				break;
					
			}
			super.handleMessage(msg);
		};
	};

	public synchronized static ChooseVideoFragment instance(VideoInfo vInfo) {
		if (instance == null) {
			instance = new ChooseVideoFragment();
		}
		videoInfo = vInfo;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.choose_video_layout, container,
				false);
		init(view);
		return view;

	}

	private void init(View view) {
		initModule(view);
		initData();
	}

	private void initModule(View view) {
		listView = (ListView) view.findViewById(R.id.list_view);
		// 初始化管理者的handler
		VideoManager.instance().init(handler);
		// Requested only when a video was set through instance(). The list arrives as message 42,
		// which calls adapter.upData.
		if (videoInfo != null) {
			VideoManager.instance().getAboutVideoListById(videoInfo.getId(),videoInfo.getCategorys());
		}
	}

	private void initData() {
		// The adapter reads the manager's list right away, possibly before the request finishes,
		// and message 42 refreshes it later.
		adapter = new ChooseVideoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int poisiton,
			long id) {
		VideoInfo videoInfo = (VideoInfo) adapter.getItem(poisiton);
		if (videoInfo != null) {
			playVideo(videoInfo);
		}
	}

	/**
	 * 播放视频
	 */
	void playVideo(VideoInfo videoInfo) {
		playVideo(videoInfo, null);
	}

	/**
	 * 经过与播放相同的登录、付费步骤后执行 allowed
	 */
	void playVideo(VideoInfo videoInfo, Runnable allowed) {
		// Stored first so that valiator, whether reached now or after payment, knows to run this
		// action instead of starting playback.
		this.allowed = allowed;
		// 如果是登陆才能访问的视频则需要验证是否登陆
		if (videoInfo.getIs_login_play() != null
				&& videoInfo.getIs_login_play().equals("Y")) {
			// A logged-out user only gets a toast here; the login screen is not opened.
			if (AppUserInfo.instance().getUserData() == null) {
				Toast.makeText(getActivity(), "该视频需要登录才能播放，请先登录！",
						Toast.LENGTH_SHORT).show();
			} else if (videoInfo.getWx_currency() == 0.0F) {
				// 如果是免费视频-->直接播放
				valiator(videoInfo);
			} else {
				// 如果是人人币视频-->弹出dialog敲定观看
				showCurrencyDialog(videoInfo);
			}

		} else if (videoInfo.getWx_currency() == 0.0F) {
			// 访问视频地址
			valiator(videoInfo);
		} else {
			// A price other than exactly 0.0F counts as paid and goes through the confirmation
			// dialog.
			showCurrencyDialog(videoInfo);
		}

	}

	/**
	 * 验证视频URL是否为空
	 */
	public void valiator(VideoInfo videoInfo){
		// 验证视频URL是否为空
		if (TextUtils.isEmpty(videoInfo.getVideo_url())) {
			// An empty or null URL blocks both playback and the allowed action.
			Toast.makeText(getActivity(), "该视频为无效的URL", Toast.LENGTH_SHORT).show();
		} else if (allowed != null) {
			allowed.run();
		} else {
			// 跳转到视频缓冲页面播放视频
			Intent intent = new Intent(getActivity(),
					VideoBufferPlayingActivity.class);
			intent.putExtra("videoInfo", videoInfo);
			startActivity(intent);
		}
	}
	
	/**
	 * 弹出dialog
	 */
	private void showCurrencyDialog(final VideoInfo videoInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				"该视频需要" + videoInfo.getWx_currency() + "人人通币,确定支付？")
				.setTitle("友情提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定按钮
					if (AppUserInfo.instance().getUserData() == null) {
							Toast.makeText(getActivity(), "您还没有登录，请先登录",
									Toast.LENGTH_SHORT).show();
							// Unlike playVideo, the dialog sends a logged-out user to
							// LoginActivity.
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							// A price of exactly zero at this point shows the balance toast and
							// sends no payment request.
							if (0.00f == videoInfo.getWx_currency()) {
								Toast.makeText(getActivity(),
										"对不起，您的人人通币余额不足，请充值。", Toast.LENGTH_SHORT)
										.show();
							} else {						
								// 是否能够访问视频						
								payingVideo = videoInfo;
								// payingVideo is set before the request so that the 2002 reply
								// resumes this video. The price is sent as text, so 5.0F becomes
								// "5.0".
								VideoManager.instance()
										.playVideoByCurrency(
												handler,
												AppUserInfo.instance()
														.getUserData().getId(),
												videoInfo.getId(),
												String.valueOf(videoInfo
														.getWx_currency()));
							}

						}

					}
				}).setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
}
