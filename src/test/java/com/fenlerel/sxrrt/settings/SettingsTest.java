/*
 * Tests the settings screen and the screens it opens: password change, authority and message
 * switches, storage location with the update download, feedback, the update check with about, and
 * logging out. `logIn` creates one server user and logs the app in the way the login screen does,
 * saving credentials in `AppConfig`; `ProfileTest` and `AuthTest` reuse it. Each test opens a
 * fresh `SettingActivity` through `open` or `launch`, acts, then checks the server's store, saved
 * config or the views.
 */
package com.fenlerel.sxrrt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.SettingActivity;
import com.fenlerel.sxrrt.ui.SplashActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.setting.AboutTinyStudyActivity;
import com.fenlerel.sxrrt.ui.setting.AccountManagementActivity;
import com.fenlerel.sxrrt.ui.setting.AdviceFeedbackActivity;
import com.fenlerel.sxrrt.ui.setting.AuthoritySettingActivity;
import com.fenlerel.sxrrt.ui.setting.MessageSettingActivity;
import com.fenlerel.sxrrt.ui.setting.StorageLocationActivity;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and its screens, as the logged-in user opens them from 设置. */
public class SettingsTest extends AppTestCase {

	/** A user on the server, logged in as LoginActivity does. */
	static Store.User logIn() throws Exception {
		// The username doubles as the phone number, and the stored password is already the MD5 of
		// "secret", which is passed on unchanged.
		Store.User u = server.store.addUser("13812345678", MD5Encoder.encode("secret"), "小明");
		u.phone_number = u.username;
		AppConfig.setUserLoginData(u.username, u.password);
		// Stores the saved login data and the exit info before the service login, then puts the
		// returned user data into the session.
		AppConfig.setExitInfo(RuntimeEnvironment.getApplication(), true);
		AppUserInfo.instance().setUserData(new LoginServiceImpl().login(u.username, u.password).getData());
		return u;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The drawable resource an ImageView shows, 0 for none. */
	private static int image(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Robolectric records which resource a drawable was created from, so switch states compare
		// as `R.drawable` ids.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** Opens 设置 and taps the row; returns the screen it starts. */
	private static <T extends Activity> T open(int row, Class<T> type) {
		SettingActivity setting = launch(SettingActivity.class, null).get();
		setting.findViewById(row).performClick();
		return next(setting, type);
	}

	@Test
	public void changePassword() throws Exception {
		Store.User u = logIn();
		AccountManagementActivity account = open(R.id.account_management, AccountManagementActivity.class);
		type(account, R.id.et_password, "secret");
		type(account, R.id.et_new_password, "newpass");
		type(account, R.id.et_affirm_password, "newpas");
		account.findViewById(R.id.sure).performClick();
		// The mismatch is caught on the screen itself, so the toast is there at once with no
		// server round trip.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(account, R.id.et_affirm_password, "newpass");
		account.findViewById(R.id.sure).performClick();
		waitFor(account::isFinishing);
		// Both the server and the saved login config hold the MD5 of the new password afterwards.
		assertEquals(MD5Encoder.encode("newpass"), u.password);
		assertEquals(u.password, AppConfig.getPassWord());
	}

	@Test
	public void wrongOldPasswordKeepsIt() throws Exception {
		logIn();
		AccountManagementActivity account = open(R.id.account_management, AccountManagementActivity.class);
		type(account, R.id.et_password, "guess");
		type(account, R.id.et_new_password, "newpass");
		type(account, R.id.et_affirm_password, "newpass");
		account.findViewById(R.id.sure).performClick();
		// The old-password check needs the server, so the test waits for the toast. The screen
		// stays open and the saved password is unchanged.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(account.isFinishing());
		assertEquals(MD5Encoder.encode("secret"), AppConfig.getPassWord());
	}

	@Test
	public void authoritySettings() throws Exception {
		Store.User u = logIn();
		AuthoritySettingActivity authority = open(R.id.hl_authority_settting, AuthoritySettingActivity.class);
		// The switch first shows on, and the test waits for that before tapping it.
		waitFor(() -> image(authority, R.id.hi_allow_comments) == R.drawable.hd_on);
		authority.findViewById(R.id.allow_comments).performClick();
		// The tap writes "N" for `is_comment` on the server and then shows off. The other setting,
		// `is_shared`, stays "Y".
		waitFor(() -> "N".equals(server.store.settings.get(u.id).get("is_comment")));
		waitFor(() -> image(authority, R.id.hi_allow_comments) == R.drawable.hd_off);
		assertEquals("Y", server.store.settings.get(u.id).get("is_shared"));
	}

	@Test
	public void messageSettings() throws Exception {
		Store.User u = logIn();
		MessageSettingActivity message = open(R.id.hi_message_setting, MessageSettingActivity.class);
		waitFor(() -> image(message, R.id.hi_private_letter) == R.drawable.hd_on);
		message.findViewById(R.id.private_letter).performClick();
		// Private letters go to the server as `is_send_message` "N".
		waitFor(() -> "N".equals(server.store.settings.get(u.id).get("is_send_message")));
		message.findViewById(R.id.message_inform).performClick();
		assertEquals(View.GONE, message.findViewById(R.id.hi_hide).getVisibility());
		// kept on this phone
		assertEquals(View.GONE, open(R.id.hi_message_setting, MessageSettingActivity.class)
				.findViewById(R.id.hi_hide).getVisibility());
	}

	/** The server offers version 2.0, an apk among its files. */
	private static void newerVersion() throws Exception {
		// A 100-byte apk is stored as a server file, and the version route now reports version 2
		// "2.0" with that file's URL. Every later update check sees a newer version.
		Files.write(server.store.file("sxrrt.apk"), new byte[100]);
		server.on("app/getAppVersion", p -> java.util.Map.of("version_code", 2, "version_name", "2.0",
				"update_time", "2014-03-01 10:00:00", "url", server.store.url("sxrrt.apk")));
	}

	@Test
	public void storageLocation() throws Exception {
		logIn();
		newerVersion();
		StorageLocationActivity storage = open(R.id.hi_storage_location, StorageLocationActivity.class);
		// 手机内存: the app's files folder; SD卡: external storage
		for (int choice : new int[] { R.id.storage_mobile, R.id.storage_sdcard }) {
			storage.findViewById(choice).performClick();
			String root = choice == R.id.storage_mobile ? storage.getFilesDir().getPath()
					: Environment.getExternalStorageDirectory().getPath();
			// Each choice moves both the image and the video save path under that storage's root.
			assertTrue(AppTools.getImageSavePath().startsWith(root));
			assertTrue(AppTools.getVideoSavePath().startsWith(root));
			SettingActivity setting = launch(SettingActivity.class, null).get();
			setting.findViewById(R.id.hi_updata_version).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Accepting the update downloads the apk to `RRT/App` under the chosen root; its
			// 100-byte length shows the whole file arrived.
			waitFor(() -> new File(root + "/RRT/App/sxrrt.apk").length() == 100);
			// Clears the recorded dialogs, so the next round's wait sees only the dialog it opens
			// itself.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void feedback() throws Exception {
		Store.User u = logIn();
		AdviceFeedbackActivity feedback = open(R.id.hi_advice_feedback, AdviceFeedbackActivity.class);
		type(feedback, R.id.hi_input_feedback, "  ");
		feedback.findViewById(R.id.commit_feedback).performClick();
		// Whitespace-only text counts as empty.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.hi_input_feedback, "视频加载慢");
		type(feedback, R.id.hi_contact_info, "qq 12345");
		feedback.findViewById(R.id.commit_feedback).performClick();
		waitFor(feedback::isFinishing);
		assertEquals(1, server.store.feedback.size());
		// Each feedback is stored as an array: the user id first, then the text.
		assertEquals(u.id, server.store.feedback.get(0)[0]);
		assertEquals("视频加载慢", server.store.feedback.get(0)[1]);
	}

	@Test
	public void updateCheckAndAbout() throws Exception {
		logIn();
		SettingActivity setting = launch(SettingActivity.class, null).get();
		View marker = setting.findViewById(R.id.setting_new_version_tv);
		setting.findViewById(R.id.hi_updata_version).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Before `newerVersion` the server offers nothing newer, so the check reports up to date
		// and the new-version marker stays hidden.
		assertEquals(View.GONE, marker.getVisibility());

		newerVersion();
		setting = launch(SettingActivity.class, null).get();
		View newMarker = setting.findViewById(R.id.setting_new_version_tv);
		// A fresh settings screen checks the version on its own, and shows the marker without any
		// tap.
		waitFor(() -> newMarker.getVisibility() == View.VISIBLE);
		setting.findViewById(R.id.hi_updata_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		setting.findViewById(R.id.hi_about_tiny).performClick();
		AboutTinyStudyActivity about = next(setting, AboutTinyStudyActivity.class);
		// About shows the installed "1.0" beside the server's "2.0" and its update time.
		assertEquals("1.0", text(about, R.id.hi_version));
		assertEquals("2.0", text(about, R.id.updata_version));
		assertEquals("2014-03-01 10:00:00", text(about, R.id.updata_time));
	}

	@Test
	public void logOutStaysLoggedOut() throws Exception {
		logIn();
		SettingActivity setting = launch(SettingActivity.class, null).get();
		setting.findViewById(R.id.hi_login_out).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_exit_login).performClick();
		// Confirming in the popup finishes settings, opens the login screen and clears the
		// session's user data.
		assertTrue(setting.isFinishing());
		next(setting, LoginActivity.class);
		assertNull(AppUserInfo.instance().getUserData());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Started again after logging out, the splash screen goes to the main tabs without logging
		// anyone back in.
		waitFor(splash::isFinishing);
		next(splash, MainTabActivity.class);
		assertNull(AppUserInfo.instance().getUserData());
	}
}
