/*
 * Exercises the personal-space screen, first as a guest and then as a logged-in user. setUp only
 * creates the user, and each test logs in itself, so the guest test starts logged out. The helper
 * opened clicks a view and returns the class of the activity that the click started, and text
 * reads a TextView. Further tests check the counts refreshed by onRestart, the message badge, and
 * a first avatar, from the gallery pick through the crop result to the upload.
 */
package com.fenlerel.sxrrt.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.MySpaceActivity;
import com.fenlerel.sxrrt.ui.MySpaceTintyActivity;
import com.fenlerel.sxrrt.ui.RegisterActivity;
import com.fenlerel.sxrrt.ui.SettingActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.InformalEssayActivity;
import com.fenlerel.sxrrt.ui.myspace.MyAttentionsActivity;
import com.fenlerel.sxrrt.ui.myspace.MyFansActivity;
import com.fenlerel.sxrrt.ui.myspace.MyMessageActivity;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;
import com.fenlerel.sxrrt.ui.question.MyQuestionAnswerActivity;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 我的空间 tab: guest and logged-in header, every row's screen, unread counts, a new avatar. */
public class MySpaceTest extends PeopleTestCase {
	private Store.User me;

	@Before
	public void setUp() {
		me = user("13900000001", "小明");
	}

	private static String opened(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void guestLogsInOrRegisters() throws Exception {
		MySpaceActivity space = mySpace();
		assertEquals(View.VISIBLE, space.findViewById(R.id.hi_user_unlogin).getVisibility());
		// INVISIBLE rather than GONE, so the search button still takes up its place in the bar for
		// a guest.
		assertEquals(View.INVISIBLE, space.findViewById(R.id.search).getVisibility());
		space.findViewById(R.id.tiny_study).performClick();
		assertEquals("你还没有登录，先去登录吧", ShadowToast.getTextOfLatestToast());
		assertEquals(RegisterActivity.class.getName(), opened(space, R.id.register_btn));

		space.findViewById(R.id.login_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(space).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login is started for result with request code 9; delivering RESULT_OK under it switches
		// the header to the logged-in view.
		assertEquals(9, login.requestCode);
		// The login happens before the result is delivered, so the refreshed header finds a
		// logged-in user.
		login(me);
		shadowOf(space).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, space.findViewById(R.id.hi_user_login).getVisibility());
		assertEquals("小明", text(space, R.id.user_info_head_about));
	}

	@Test
	public void headerAndEveryRow() throws Exception {
		// Set on the server record before login, and the header is expected to show this 3.
		me.attention_size = 3;
		login(me);
		MySpaceActivity space = mySpace();
		assertEquals("我的空间", text(space, R.id.topbar_title));
		assertEquals("您还未发表个性签名!", text(space, R.id.user_info_head_sig));
		// With no signature and an ordinary role, the header shows these fallback texts.
		assertEquals("普通用户", text(space, R.id.user_info_head_constellation));
		assertEquals("3", text(space, R.id.user_attention_info));
		assertEquals(MySpaceTintyActivity.class.getName(), opened(space, R.id.tiny_study));
		assertEquals(InformalEssayActivity.class.getName(), opened(space, R.id.my_informal));
		assertEquals(MyQuestionAnswerActivity.class.getName(), opened(space, R.id.my_question));
		assertEquals(MyMessageActivity.class.getName(), opened(space, R.id.my_message));
		assertEquals(SettingActivity.class.getName(), opened(space, R.id.hi_settings));
		assertEquals(PersonalDetailsActivity.class.getName(), opened(space, R.id.hi_user_info));
		assertEquals(MyAttentionsActivity.class.getName(), opened(space, R.id.user_info_head_attention));
		assertEquals(MyFansActivity.class.getName(), opened(space, R.id.user_info_head_learnfans));
	}

	@Test
	public void unreadCountsOnReturn() throws Exception {
		// The info size checked below is 5, which is these 2 comments plus 3 messages.
		me.comment_num = 2;
		me.message_num = 3;
		login(me);
		MySpaceActivity space = mySpace();
		me.signature = "好好学习";
		// Changed on both the server record and the cached user data, so the header shows the new
		// signature whichever of the two onRestart reads.
		AppUserInfo.instance().getUserData().setSignature("好好学习");
		// onRestart is protected, so it is called through reflection to simulate coming back to
		// the screen.
		ReflectionHelpers.callInstanceMethod(space, "onRestart");
		waitFor(() -> AppUserInfo.instance().getUserData().getInfo_size() == 5);
		assertEquals("好好学习", text(space, R.id.user_info_head_sig));

		// 我的消息 draws the letters' badge
		space.findViewById(R.id.my_message).performClick();
		ActivityController<MyMessageActivity> messages = launch(MyMessageActivity.class, shadowOf(space).getNextStartedActivity());
		View badge = messages.get().findViewById(R.id.private_message_count);
		// Waiting for a nonzero width and height checks that the badge was actually laid out with
		// a count, not merely made visible.
		waitFor(() -> badge.getWidth() > 0 && badge.getHeight() > 0);
		// Taken through destroy so the messages screen does not stay open after the test.
		messages.pause().stop().destroy();
	}

	@Test
	public void firstAvatarFromTheGallery() throws Exception {
		// registered by e-mail: no phone number, and no photo of their own yet
		Store.User mail = server.store.addUser("xm@example.com", MD5Encoder.encode("pw"), "小明");
		login(mail);
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.user_info_head_avatar).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The gallery pick uses request code 3, and the crop result is delivered under code 2
		// below.
		assertEquals(3, shadowOf(space).getNextStartedActivityForResult().requestCode);

		// a crop that came back without its picture uploads nothing
		space.onActivityResult(2, Activity.RESULT_OK, new Intent());
		assertEquals("获取裁剪照片错误", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// After the main looper is drained, no dialog has been shown for the crop that came back
		// without a picture.
		assertNull(ShadowDialog.getLatestDialog());

		// The crop result carries its picture as a Bitmap under the extra "data"; 40 by 40 is
		// enough to upload.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		space.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// kept on the server, and the header shows it when the user comes back
		assertNotEquals(server.store.url(Store.HEAD), mail.photo_url);
		assertEquals(mail.photo_url, AppUserInfo.instance().getUserData().getPhoto_url());
	}
}
