/*
 * Tests the forgotten-password screen reached from the login screen. The user asks for a code, a
 * wrong code is rejected, a mismatched new password is rejected, and then the reset succeeds and
 * the new password logs in. A second case checks that a short number is refused by both buttons.
 * It also checks that an unknown account gets a toast and the code button back with its label.
 */
package com.fenlerel.sxrrt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.ForgetPwdActivity;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, from the login screen: the code, then the new password; the next log-in takes it. */
public class ForgetPwdTest extends AppTestCase {

	@Test
	public void resetPasswordThenLogIn() {
		AppUserInfo.instance().clearUserInfo();
		server.store.addUser("xm@example.com", MD5Encoder.encode("old"), "小明");
		// The login screen stays open underneath, so the same activity is used for the final
		// log-in.
		LoginActivity login = LoginTest.open();
		click(login, R.id.forget_pwd_btn);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);

		// an e-mail account, typed on the keyboard
		EditText account = (EditText) forget.findViewById(R.id.user_name);
		// Types the account as key events, so any key listener on the field sees the input as it
		// would from a keyboard.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("xm@example.com".toCharArray()))
			account.dispatchKeyEvent(key);
		assertEquals("xm@example.com", account.getText().toString());
		click(forget, R.id.btn_verification_code);
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// the code was sent: the button keeps counting down
		assertFalse(forget.findViewById(R.id.btn_verification_code).isEnabled());
		String code = server.store.validCode("xm@example.com");
		// Picks a code that cannot equal the one the server issued.
		type(forget, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.next_step);
		assertEquals("验证码输入错误，请重新输入!", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_verification_code, code);
		click(forget, R.id.next_step);
		// The right code reveals the new-password section.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.affirm_lineay_modify_pwd).getVisibility());

		type(forget, R.id.et_password, "new");
		type(forget, R.id.et_affirm_password, "neu");
		click(forget, R.id.sure);
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_affirm_password, "new");
		click(forget, R.id.sure);
		// The screen finishes on success, so waiting for that covers the server's reset before the
		// toast is checked.
		waitFor(forget::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		LoginTest.logIn(login, "xm@example.com", "new");
		waitFor(login::isFinishing);
		assertEquals("小明", AppUserInfo.instance().getUserData().getNickname());
	}

	@Test
	public void unknownUserGetsNoCodeAndMayAskAgain() {
		ForgetPwdActivity forget = launch(ForgetPwdActivity.class, null).get();
		// Seven digits are not a mobile number, so next step and the code button both show the
		// phone-number hint.
		type(forget, R.id.user_name, "1381234");
		click(forget, R.id.next_step);
		assertEquals(forget.getString(R.string.input_phone_hint), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.user_name, "1381234");
		click(forget, R.id.btn_verification_code);
		assertEquals(forget.getString(R.string.input_phone_hint), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.user_name, "13812345678");
		click(forget, R.id.btn_verification_code);
		// Once the server says the user does not exist, the button is enabled again with its first
		// label, so the user may ask again.
		waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		Button button = (Button) forget.findViewById(R.id.btn_verification_code);
		assertEquals(true, button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}
}
