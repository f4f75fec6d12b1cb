/*
 * Tests the app start. SplashActivity logs in with the account and MD5 password saved through
 * AppConfig, and every case that runs the splash expects it to open MainTabActivity. The cases
 * cover nothing logged in, a right stored password, a wrong one, no network, and a reply without
 * data. The last case drives LoginManager directly and records the message codes it posts to a
 * handler.
 */
package com.fenlerel.sxrrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.server.Reply;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.SplashActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher's splash logs in again with what is stored, then opens the main tabs. */
public class StartTest extends AppTestCase {

	/** Runs the splash as the launcher starts it and returns the main tabs it opens. */
	private MainTabActivity start() {
		// The splash finishes itself when its work is done, so waiting for isFinishing covers the
		// login round trip before the started intent is checked.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		return next(splash, MainTabActivity.class);
	}

	private void storeLogin(String name, String password) {
		// Saves the MD5 of the password, the same form the test server's store holds from addUser.
		AppConfig.setUserLoginData(name, MD5Encoder.encode(password));
	}

	@Test
	public void nothingStoredOpensMainTabs() {
		AppUserInfo.instance().clearUserInfo();
		start();
		assertNull(AppUserInfo.instance().getUserData());
	}

	@Test
	public void storedCredentialsLogInAgain() {
		// The store holds the MD5 that storeLogin saves, so the stored login matches this user.
		server.store.addUser("13812345678", MD5Encoder.encode("secret"), "小明");
		storeLogin("13812345678", "secret");
		start();
		assertEquals("小明", AppUserInfo.instance().getUserData().getNickname());
	}

	@Test
	public void wrongStoredPasswordShowsServerMessage() {
		AppUserInfo.instance().clearUserInfo();
		server.store.addUser("13812345678", MD5Encoder.encode("secret"), "小明");
		storeLogin("13812345678", "wrong");
		start();
		// The toast carries the server's wrong-password message, and no user data is kept after
		// the failed login.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(AppUserInfo.instance().getUserData());
	}

	@Test
	public void noNetworkWarnsAndStillOpensMainTabs() {
		storeLogin("13812345678", "secret");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetWorkUtils reports NONE, and the splash shows its no-network
		// toast yet still opens the main tabs.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertEquals("网络不给力啊...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithoutDataShowsMessage() {
		AppUserInfo.instance().clearUserInfo();
		// Overrides the login reply with a message and no data, and that message is what the toast
		// shows.
		server.on("user/login", p -> Reply.msg("账号已停用"));
		storeLogin("13812345678", "secret");
		start();
		assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());
		assertNull(AppUserInfo.instance().getUserData());
	}

	@Test
	public void loginMessageCodes() {
		List<Integer> codes = new ArrayList<Integer>();
		List<Object> results = new ArrayList<Object>();
		// Records every code posted on the main looper and keeps the payload of code 20.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
				if (msg.what == 20)
					results.add(msg.obj);
			}
		};
		server.store.addUser("a@b.cn", MD5Encoder.encode("pw"), "甲");
		LoginManager.instance().login(handler, "a@b.cn", MD5Encoder.encode("pw"));
		// 1119 is the last code in both runs, so waiting for it waits for the whole exchange.
		waitFor(() -> codes.contains(1119));
		// A successful login posts 1111, then 20 with a ResponseModel of code 0 holding the user
		// data, then 1119.
		assertEquals(List.of(1111, 20, 1119), codes);
		assertEquals(0, ((ResponseModel<?>) results.get(0)).getCode());
		assertEquals("a@b.cn", ((ResponseModel<UserData>) results.get(0)).getData().getUsername());

		codes.clear();
		// With the server stopped the request fails, and code 3 takes the place of 20.
		server.stop();
		try {
			LoginManager.instance().login(handler, "a@b.cn", "x");
			waitFor(() -> codes.contains(1119));
		} finally {
			// The server is restarted even if the wait fails, so the class-level stop and later
			// tests still find one running.
			server = com.fenlerel.sxrrt.server.StandInServer.start();
		}
		assertEquals(List.of(1111, 3, 1119), codes);
	}
}
