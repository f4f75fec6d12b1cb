/*
 * Bound service that, while a client is bound, reloads a chat list through TinyAssistantManager
 * every period milliseconds on a java.util.Timer thread. A client binds, casts the IBinder to
 * MyBinder, calls getService() and then startTimeTask; unbinding or destroying the service cancels
 * the timer.
 */
package com.fenlerel.sxrrt.backservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fenlerel.sxrrt.ui.myspace.business.TinyAssistantManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 私信详情绑定的服务：定时重新加载聊天记录，聊天打开时收到新私信
 */
public class TinyAssistantBindService extends Service {
	/** 定时间隔（毫秒），界面打开时已加载过一次，所以第一次也在一个间隔之后 */
	public static long period = 10000;
	/**
	 * One binder is shared by every client; each getService() call returns this same service.
	 */
	private final MyBinder binder = new MyBinder();
	/**
	 * Null whenever no schedule is running; stopTimeTask resets it.
	 */
	private Timer timer;

	public class MyBinder extends Binder {
		public TinyAssistantBindService getService() {
			return TinyAssistantBindService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void startTimeTask(final Handler handler, final String userId, final String sender,
			final boolean isNextPage) {
		// Cancels any earlier timer first, so a second call replaces the running schedule instead
		// of adding another one.
		stopTimeTask();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own background thread, not the main thread; the Handler is
				// passed on to the load.
				TinyAssistantManager.instance().loadInitChatList(handler, userId, sender, isNextPage);
			}
		}, period, period);
	}

	private void stopTimeTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopTimeTask();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		stopTimeTask();
		super.onDestroy();
	}
}
