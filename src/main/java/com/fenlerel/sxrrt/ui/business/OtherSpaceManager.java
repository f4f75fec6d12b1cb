/*
 * Fetches another user's profile on a background thread and reports it to the handler given to
 * init. Both queries post 115 with the reply, or 3 on an exception, to the internal myHandler.
 * myHandler first posts 1119, then relays 115 as 132, or shows the network toast and passes 3 on.
 * init must be called before either query, because the prompt and every relay use that stored
 * handler.
 */
package com.fenlerel.sxrrt.ui.business;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.OtherUserInfo;
import com.fenlerel.sxrrt.service.myspace.OtherSpaceService;
import com.fenlerel.sxrrt.service.myspace.OtherSpaceServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;

public class OtherSpaceManager {
	// 单例模式
	private static OtherSpaceManager instance;
	private static OtherSpaceService service;

	// handler
	private Handler handler;
	/**
	 * Bound to the looper of the thread that first calls instance(), so the relays and toasts run
	 * on that thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭加载提示
			handler.sendMessage(handler.obtainMessage(1119));
			switch (msg.what) {
			case 3:
				handler.sendMessage(handler
						.obtainMessage(3));
				Toast.makeText(AppConfig.getContext(),
						R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;

			case 115:
				OtherUserInfo otherUserInfo = (OtherUserInfo) msg.obj;
				handler.sendMessage(handler.obtainMessage(
						132, otherUserInfo));
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Synchronized lazy singleton that creates the service once, together with the manager.
	 */
	public static synchronized OtherSpaceManager instance() {
		if (null == instance) {
			instance = new OtherSpaceManager();
			service = new OtherSpaceServiceImpl();
		}

		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	// 查询其他用户信息
	public void getOtherSpaceInfo(final String my_id, final String user_id) {
		// The 1111 prompt is closed by the 1119 that myHandler sends when the result or the error
		// arrives.
		handler.sendMessage(handler.obtainMessage(1111,
				"数据获取中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					OtherUserInfo otherUserInfo = service.getOtherInfo(my_id,
							user_id);
					myHandler.sendMessage(myHandler.obtainMessage(
							115, otherUserInfo));

				} catch (Exception e) {
					myHandler
							.sendMessage(myHandler
									.obtainMessage(3));
				}

			}
		}).start();
	}

	// 查询其他用户详细数据
	public void getOtherDetailedInfo(final String user_id) {
		// No prompt is shown. On an exception the stack trace is printed and 3 is relayed to the
		// init handler. The result shares 115 and 132 with getOtherSpaceInfo, so receivers cannot
		// tell the two apart.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OtherUserInfo otherUserInfo = service.getOtherDetailedInfo(user_id);
					myHandler.sendMessage(myHandler.obtainMessage(
							115, otherUserInfo));
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendMessage(myHandler.obtainMessage(3));
				}
			}
		}).start();
	}
}
