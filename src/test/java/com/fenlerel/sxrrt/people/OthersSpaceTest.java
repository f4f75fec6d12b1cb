/*
 * Opens another user's space through open, which passes the user's id and a display name, then
 * waits until the header shows that user's nickname. This way every assertion runs after the
 * record has loaded. setUp makes a teacher with role "2", a grade, a real name and a sex. The
 * tests cover following and unfollowing with confirmation, one's own space, guest access, a
 * private letter, the teacher's posts and videos, and the follow state after a trip to the profile
 * screen.
 */
package com.fenlerel.sxrrt.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.posts.PostsTest;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.service.essay.EssayServiceImpl;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.EssayDetailActivity;
import com.fenlerel.sxrrt.ui.myspace.InboxDetailsActivity;
import com.fenlerel.sxrrt.ui.myspace.MySpaceVideosActivity;
import com.fenlerel.sxrrt.ui.myspace.OthersInformalActivity;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's space: header, follow and unfollow, a letter, their posts and videos. */
public class OthersSpaceTest extends PeopleTestCase {
	private Store.User me, teacher;

	@Before
	public void setUp() {
		me = user("13900000001", "小明");
		teacher = user("13900000002", "王老师");
		teacher.role = "2";
		teacher.grade = "一级教师";
		teacher.realname = "王芳";
		teacher.sex = "female";
	}

	private ActivityController<OthersSpaceActivity> open(Store.User u, String name) {
		Intent intent = new Intent().putExtra("id", u.id).putExtra("name", name);
		ActivityController<OthersSpaceActivity> c = launch(OthersSpaceActivity.class, intent);
		// The nickname is not in the intent, so seeing it in the header shows that the screen was
		// filled from the server's record.
		waitFor(() -> u.nickname.equals(text(c.get(), R.id.user_info_head_about)));
		return c;
	}

	private static String text(OthersSpaceActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void headerFollowAndUnfollow() throws Exception {
		login(me);
		OthersSpaceActivity space = open(teacher, "王芳").get();
		// The title is the "name" extra followed by 的空间.
		assertEquals("王芳的空间", text(space, R.id.topbar_title));
		// the viewed teacher's grade, though the viewer is an ordinary user
		assertEquals("一级教师", text(space, R.id.user_info_head_constellation));
		assertEquals("暂无签名", text(space, R.id.user_info_head_sig));

		space.findViewById(R.id.hi_attention_status).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(me, teacher));
		// The cached logged-in user's follow count goes from 0 to 1 after the reply.
		assertEquals(1, AppUserInfo.instance().getUserData().getAttention_size());

		space.findViewById(R.id.hi_attention_status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(me, teacher));
		// Unfollowing also brings the teacher's fan count on the server back to 0.
		assertEquals(0, teacher.fans_size);
	}

	@Test
	public void ownSpaceAndGuest() throws Exception {
		login(me);
		// Opening one's own id with an empty name gives the own-space title and refuses a
		// self-follow with a toast.
		OthersSpaceActivity own = open(me, "").get();
		assertEquals("我的空间", text(own, R.id.topbar_title));
		own.findViewById(R.id.hi_attention_status).performClick();
		assertEquals("自己不能关注自己哦...", ShadowToast.getTextOfLatestToast());
		// no videos: the no-data message
		own.findViewById(R.id.my_informal).performClick();
		MySpaceVideosActivity videos = next(own, MySpaceVideosActivity.class);
		waitFor(() -> videos.findViewById(R.id.no_data).isShown());

		// Clearing the cached user makes the next open a guest view; the header still shows the
		// teacher's grade.
		AppUserInfo.instance().clearUserInfo();
		OthersSpaceActivity guest = open(teacher, "王芳").get();
		assertEquals("一级教师", text(guest, R.id.user_info_head_constellation));
		guest.findViewById(R.id.hi_attention_status).performClick();
		assertEquals("您还未登录...", ShadowToast.getTextOfLatestToast());
		guest.findViewById(R.id.my_message).performClick();
		assertEquals("您现在属于游客身份，不能发送私信...", ShadowToast.getTextOfLatestToast());
		// 微课 opened before the viewed user's record has come
		AppUserInfo.instance().setOtherUserData(null);
		launch(MySpaceVideosActivity.class, new Intent().putExtra("name", "王芳"));
	}

	@Test
	public void letterAndVideos() throws Exception {
		login(me);
		VideoApi.Video v = new VideoApi.Video();
		v.id = server.store.newId();
		v.user_id = teacher.id;
		v.title = "分数的加法";
		// Stored under the teacher's id with status "8", this video is expected as the single row
		// on the videos screen.
		v.status = "8";
		server.store.video.videos.put(v.id, v);
		OthersSpaceActivity space = open(teacher, "王芳").get();

		space.findViewById(R.id.my_message).performClick();
		Intent letter = shadowOf(space).getNextStartedActivity();
		assertEquals(InboxDetailsActivity.class.getName(), letter.getComponent().getClassName());
		// The letter screen receives the viewed user's id as "sender".
		assertEquals(teacher.id, letter.getStringExtra("sender"));

		// their posts, in a fresh start where 我的随笔 was never opened
		new PostsTest().freshSingletons();
		// Saved for the teacher through the service before the posts screen opens, so the screen's
		// first load finds one post.
		new EssayServiceImpl().saveMyEssay(teacher.id, "看书", "", "", "android");
		space.findViewById(R.id.my_question).performClick();
		OthersInformalActivity posts = next(space, OthersInformalActivity.class);
		waitFor(() -> adapter(posts, R.id.hl_expand_listview).getCount() == 1);
		clickRow(posts, R.id.hl_expand_listview, 0);
		next(posts, EssayDetailActivity.class);

		space.findViewById(R.id.my_informal).performClick();
		MySpaceVideosActivity videos = next(space, MySpaceVideosActivity.class);
		// The videos title is the "name" extra followed by 的微课.
		assertEquals("王芳的微课", ((TextView) videos.findViewById(R.id.topbar_title)).getText().toString());
		waitFor(() -> adapter(videos, R.id.pulldown_refreshview_attention).getCount() == 1);
	}

	@Test
	public void followStateSurvivesTheProfile() throws Exception {
		login(me);
		follow(me, teacher);
		ActivityController<OthersSpaceActivity> c = open(teacher, "王芳");
		c.get().findViewById(R.id.tiny_study).performClick();
		next(c.get(), PersonalDetailsActivity.class);
		// After the profile screen loads, the cached viewed user has the real name but status 0,
		// even though the follow was made in the store.
		waitFor(() -> "王芳".equals(AppUserInfo.instance().getOtherUserData().getRealname())
				&& AppUserInfo.instance().getOtherUserData().getStatus() == 0);
		// The full pause-to-resume cycle must load status 1 again, so the next tap asks to confirm
		// an unfollow instead of following.
		c.pause().stop().restart().start().resume();
		waitFor(() -> AppUserInfo.instance().getOtherUserData().getStatus() == 1);
		c.get().findViewById(R.id.hi_attention_status).performClick();
		assertEquals("确定要取消关注吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
