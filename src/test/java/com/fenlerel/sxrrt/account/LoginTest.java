/*
 * Tests LoginActivity. Empty fields are refused with toasts, and a right password finishes the
 * screen with RESULT_OK and sets the user data. A wrong password leaves the screen open with the
 * server's message. The next splash logs in again from storage. open and logIn are shared with the
 * other account tests.
 */
package com.fenlerel.sxrrt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.SplashActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in: account and MD5 password to the server; the next start logs in again with what is stored. */
public class LoginTest extends AppTestCase {

	static LoginActivity open() {
		return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
	}

	/** Types account and password into the login screen and presses 登录. */
	static void logIn(LoginActivity login, String account, String password) {
		// Only sets the text and clicks, so the caller has to wait for any server round trip.
		type(login, R.id.tv_account, account);
		type(login, R.id.tv_password, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void logInAndStayLoggedIn() {
		AppUserInfo.instance().clearUserInfo();
		AppConfig.setExitInfo(RuntimeEnvironment.getApplication(), false);
		server.store.addUser("13812345678", MD5Encoder.encode("secret"), "小明");
		LoginActivity login = open();
		// The empty-password toast is checked at once, without running the looper.
		logIn(login, "13812345678", "");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		logIn(login, "13812345678", "secret");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("小明", AppUserInfo.instance().getUserData().getNickname());

		// the next start: the splash logs in with the stored name and password
		AppUserInfo.instance().clearUserInfo();
		// The in-memory user data was just cleared, so the nickname afterwards can only come from
		// the splash's own login.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(splash::isFinishing);
		next(splash, MainTabActivity.class);
		assertEquals("小明", AppUserInfo.instance().getUserData().getNickname());
		// A fresh login screen fills in the last account from storage.
		assertEquals("13812345678", ((EditText) open().findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysWithMessage() {
		AppUserInfo.instance().clearUserInfo();
		server.store.addUser("a@qq.com", MD5Encoder.encode("secret"), "甲");
		LoginActivity login = open();
		logIn(login, "", "secret");
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		logIn(login, "a@qq.com", "Secret");
		// Secret and secret have different MD5 values, so the server answers with its
		// wrong-password message.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(AppUserInfo.instance().getUserData());
	}
}
