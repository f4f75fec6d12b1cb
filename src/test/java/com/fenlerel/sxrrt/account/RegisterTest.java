/*
 * Tests RegisterActivity, opened from the login screen, through its e-mail and phone fragments. A
 * bad format, a wrong code, mismatched passwords and a missing nickname each stop with a toast. A
 * completed form then finishes the screen, opens the login screen with the new account filled in,
 * and that account logs in. The phone case takes its code from an SMS served by a test
 * ContentProvider. The last case leaves the screen while the code request is under way.
 */
package com.fenlerel.sxrrt.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.EmailRegisterFragment;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.PhoneRegisterFragment;
import com.fenlerel.sxrrt.ui.RegisterActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register by e-mail and by phone from the login screen's 注册, then log in with the new account. */
public class RegisterTest extends AppTestCase {
	/**
	 * Held so the After hook can pause, stop and destroy the activity, and set to null once a test
	 * has done that itself.
	 */
	private ActivityController<RegisterActivity> register;

	/** The phone's SMS inbox, holding one unread message. */
	public static class Inbox extends ContentProvider {
		/**
		 * The text of the single row the inbox returns, set before the provider is registered.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its selection, returns one row with only a body column.
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			c.addRow(new Object[] { body });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void closeRegister() {
		if (register != null)
			register.pause().stop().destroy();
	}

	private RegisterActivity openRegister() {
		LoginActivity login = LoginTest.open();
		login.findViewById(R.id.register_btn).performClick();
		// The register button finishes the login screen, so the intent it started is the register
		// one.
		assertEquals(true, login.isFinishing());
		// Built here rather than through next() because the controller has to be kept for
		// closeRegister.
		register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		return register.get();
	}

	/**
	 * The fields live in fragment views, so lookups go through the page rather than the activity.
	 */
	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void click(View page, int id) {
		page.findViewById(id).performClick();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The register screen has finished and opened the login screen: log in with the new account. */
	private void logInAs(String account, String password) {
		// Success finishes the register screen and starts the login screen with the account filled
		// in.
		waitFor(register.get()::isFinishing);
		LoginActivity login = next(register.get(), LoginActivity.class);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(account, ((EditText) login.findViewById(R.id.tv_account)).getText().toString());
		LoginTest.logIn(login, account, password);
		waitFor(login::isFinishing);
		assertEquals(account, AppUserInfo.instance().getUserData().getUsername());
	}

	@Test
	public void registerByEmail() {
		openRegister();
		View page = EmailRegisterFragment.instance().getView();
		type(page, R.id.et_emial, "xiao ming");
		click(page, R.id.choose_emial);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		click(page, R.id.btn_verification_code);
		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_emial, "xiaoming");
		click(page, R.id.btn_verification_code);
		waitForToast("获取验证码成功，请注意检查您的电子邮箱！");
		String code = server.store.validCode("xiaoming@qq.com");

		// Picks a code that cannot equal the one issued.
		type(page, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
		type(page, R.id.et_nick, "小明");
		type(page, R.id.et_password, "secret");
		type(page, R.id.et_affirm_password, "secret");
		click(page, R.id.btn_agree_register);
		assertEquals("输入的邮箱验证码不正确!", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_verification_code, code);
		// The right code now passes, so the next refusal comes from the mismatched passwords.
		type(page, R.id.et_affirm_password, "secret2");
		click(page, R.id.btn_agree_register);
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_affirm_password, "secret");
		click(page, R.id.btn_agree_register);
		logInAs("xiaoming@qq.com", "secret");
	}

	@Test
	public void registerByPhoneWithCodeFromSms() {
		RegisterActivity activity = openRegister();
		activity.findViewById(R.id.phone_register).performClick();
		View page = PhoneRegisterFragment.instance().getView();
		// Ten digits fail the mobile format check.
		type(page, R.id.et_phone, "1391234567");
		click(page, R.id.btn_verification_code);
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_phone, "13912345678");
		click(page, R.id.btn_verification_code);
		waitForToast("获取验证码成功，请注意检查您的手机短信！");

		// the SMS arrives and its code is filled in
		Inbox.body = "您的验证码是" + server.store.validCode("13912345678") + "，请勿告诉他人";
		Robolectric.setupContentProvider(Inbox.class, "sms");
		activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor(() -> ((EditText) page.findViewById(R.id.et_verification_code)).length() > 0);
		assertEquals(server.store.validCode("13912345678"),
				((EditText) page.findViewById(R.id.et_verification_code)).getText().toString());

		type(page, R.id.et_password, "secret");
		type(page, R.id.et_affirm_password, "secret");
		click(page, R.id.btn_agree_register);
		// Only the nickname is missing, so this is the refusal shown.
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_nick, "小红");
		click(page, R.id.btn_agree_register);
		logInAs("13912345678", "secret");
	}

	@Test
	public void leaveWhileTheCodeIsOnItsWay() throws Exception {
		openRegister().findViewById(R.id.phone_register).performClick();
		View page = PhoneRegisterFragment.instance().getView();
		type(page, R.id.et_phone, "13912345678");
		click(page, R.id.btn_verification_code);
		// Destroys the screen while the code reply may still be pending, then waits for app
		// threads and runs queued main-thread work. The test passes if nothing throws.
		register.pause().stop().destroy();
		register = null;
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
