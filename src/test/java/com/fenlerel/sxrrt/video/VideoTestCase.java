package com.fenlerel.sxrrt.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Video tests: a teacher and published videos on the stand-in server. */
public abstract class VideoTestCase extends AppTestCase {
	protected Store.User teacher;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Screens keep singleton fragments: end the screens a test started, as leaving them would. */
	@After
	public void endScreens() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
		started.clear();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		if (intent.getComponent() == null)
			intent.setClass(RuntimeEnvironment.getApplication(), type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	@Before
	public void addTeacher() {
		AppUserInfo.instance().clearUserInfo();
		teacher = server.store.addUser("t@sxrrt.cn", "x", "王老师");
		teacher.role = "2";
	}

	/** The video whose details the screen opened (not built: its fragments are singletons). */
	protected static VideoInfo detailsOpened(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(VideoDetailsTabActivity.class.getName(), intent.getComponent().getClassName());
		return (VideoInfo) intent.getSerializableExtra("videoInfo");
	}

	/** A published video of the teacher, as video/uploadVideo registers it, its file held by the server (period 2, subject 22 by default). */
	protected VideoApi.Video video(String title) throws Exception {
		VideoApi.Video v = new VideoApi.Video();
		v.id = server.store.newId();
		v.user_id = teacher.id;
		v.uploader = teacher.nickname;
		v.title = title;
		v.introduce = title + "的讲解";
		v.is_login_play = "N";
		v.study_period_id = "2";
		v.categorys = "22";
		v.video_name = v.id + ".mp4";
		v.video_url = server.store.url(v.video_name);
		v.image_url = server.store.url(Store.PLACEHOLDER);
		v.upload_time = "2014-03-01 10:00:00";
		v.status = "8";
		Files.write(server.store.file(v.video_name), new byte[4096]);
		server.store.video.videos.put(v.id, v);
		return v;
	}

	/** Logs a new user in, as the login screen leaves it. */
	protected Store.User login(String nickname) {
		Store.User u = server.store.addUser(nickname + "@sxrrt.cn", "x", nickname);
		UserData data = new UserData();
		data.setId(u.id);
		data.setNickname(nickname);
		AppUserInfo.instance().setUserData(data);
		return u;
	}
}
