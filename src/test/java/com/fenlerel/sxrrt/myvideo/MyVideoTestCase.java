package com.fenlerel.sxrrt.myvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.download.utils.DownLoadLocalManager;
import com.fenlerel.sxrrt.ui.video.business.PlayHistoryManager;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My 微学堂 tests: a logged-in user, videos on the stand-in server, a fresh local database. */
public abstract class MyVideoTestCase extends AppTestCase {
	protected Store.User me;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void login() throws Exception {
		// the managers keep the database of the test before: each test opens its own
		for (Class<?> c : new Class<?>[] { UploadVideoManager.class, PlayHistoryManager.class, DownLoadLocalManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		me = server.store.addUser("me@sxrrt.cn", "x", "小明");
		UserData data = new UserData();
		data.setId(me.id);
		data.setNickname(me.nickname);
		AppUserInfo.instance().setUserData(data);
	}

	/** Screens keep singleton fragments: end the screens a test started, as leaving them would. */
	@After
	public void endScreens() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	protected <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
		if (intent.getComponent() == null)
			intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return control(type, intent).get();
	}

	/** The intent the activity started last, checked to be for the given screen. */
	protected static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		return intent;
	}

	/** Presses 删除 in the delete popup that was shown last. */
	protected static void confirmDelete() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((View) popup.getContentView().findViewById(R.id.btn_delete)).performClick();
	}

	/** A published video of user, its file held by the server. */
	protected VideoApi.Video video(String title, Store.User user) throws Exception {
		VideoApi.Video v = new VideoApi.Video();
		v.id = server.store.newId();
		v.user_id = user.id;
		v.uploader = user.nickname;
		v.title = title;
		v.is_login_play = "N";
		v.study_period_id = "2";
		v.video_name = v.id + ".mp4";
		v.video_url = server.store.url(v.video_name);
		v.upload_time = "2014-03-01 10:00:00";
		v.status = "8";
		Files.write(server.store.file(v.video_name), new byte[4096]);
		server.store.video.videos.put(v.id, v);
		return v;
	}
}
