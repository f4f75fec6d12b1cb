/*
 * Tests the detail screen of one post, reached the way a user reaches it from the friends' posts
 * page of the posts hub, against the test server's in-memory store. The @Before method reuses
 * PostsTest's singleton reset and helpers, then seeds a followed friend with one two-picture post.
 * It opens the hub, taps that post's row and keeps the started detail and its pull-down list in
 * fields. Each test then drives the detail's buttons and child screens. back() hands a finished
 * child's result to the detail so it reloads before the list or the store is checked.
 */
package com.fenlerel.sxrrt.posts;

import static com.fenlerel.sxrrt.posts.PostsTest.login;
import static com.fenlerel.sxrrt.posts.PostsTest.pageList;
import static com.fenlerel.sxrrt.posts.PostsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.server.EssayApi;
import com.fenlerel.sxrrt.service.essay.EssayServiceImpl;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.ui.myspace.EssayDetailActivity;
import com.fenlerel.sxrrt.ui.myspace.InformalEssayActivity;
import com.fenlerel.sxrrt.ui.myspace.NewsFeedPublishActivity;
import com.fenlerel.sxrrt.ui.myspace.TranspondInformalActivity;
import com.fenlerel.sxrrt.ui.video.business.PublishCommentsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A post's detail, opened from my friends' posts: pictures, praise, comments, replies, forward, share. */
public class PostDetailTest extends AppTestCase {
	/**
	 * The logged-in user; forwards and comments made through the screens are made as this user.
	 */
	private UserData me;
	/**
	 * Id of the followed user who wrote the post under test, also used to add comments straight
	 * through the service.
	 */
	private String friend;
	/**
	 * The single post saved at setup, read from the store so tests can check what praise or
	 * actions changed on the server side.
	 */
	private EssayApi.Essay essay;
	private EssayDetailActivity detail;
	private ListView list;

	/**
	 * The detail is only reached by tapping the post in the friends' page, so setup walks the
	 * whole path and waits for the loaded header before any test runs.
	 */
	@Before
	public void openFromFriendsPosts() throws Exception {
		// freshSingletons is an @Before of another class, so it is called by hand on a new
		// PostsTest to clear the posts pages' static fragments and managers.
		new PostsTest().freshSingletons();
		me = login("小明");
		friend = server.store.addUser("小红", "pw", "小红").id;
		// The friends' page lists only posts of followed users, so without this follow entry the
		// page would stay empty and the wait below would time out.
		server.store.follows.computeIfAbsent(me.getId(), k -> new LinkedHashSet<>()).add(friend);
		// The picture list is comma-separated with a trailing comma, and picturesOpenFullScreen
		// expects exactly two photo views from it.
		new EssayServiceImpl().saveMyEssay(friend, "看书[呲牙]", "a.jpg,b.jpg,", "", "android");
		essay = server.store.essay.essays.values().iterator().next();
		InformalEssayActivity hub = launch(InformalEssayActivity.class, new Intent()).get();
		ListView friends = pageList(1);
		waitFor(() -> rows(friends).getCount() == 1);
		// Position 1, because position 0 of the list is the pull-down header; rows() counts
		// without it.
		friends.performItemClick(null, 1, 1);
		detail = next(hub, EssayDetailActivity.class);
		list = (ListView) detail.findViewById(R.id.pulldown_refreshview);
		// The author's name appears only once the detail's asynchronous load has filled the
		// header, so tests start from a loaded screen.
		waitFor(() -> "小红".equals(text(R.id.hi_tweet_profile_name)));
	}

	/**
	 * Looks the view up inside the list, so it works for ids in the header and rows the list has
	 * laid out.
	 */
	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/** Hands the screen's result back to the detail, as Android does when it finishes. */
	private void back(Activity child, Intent started) {
		// The result code and intent are only final once the child has called finish, so the
		// hand-back waits for that first.
		waitFor(() -> child.isFinishing());
		shadowOf(detail).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void picturesOpenFullScreen() {
		LinearLayout photos = (LinearLayout) list.findViewById(R.id.user_info_head_friends_list);
		assertEquals(2, photos.getChildCount());
		// Clicking the second photo, index 1, must carry position 1 and the post's whole photo
		// string to the full-screen browser.
		photos.getChildAt(1).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("position", 0));
		assertEquals(essay.photos, intent.getStringExtra("entity_profile"));
	}

	@Test
	public void praiseThenTakeItBack() throws Exception {
		// the 赞 tab lists who praises now
		list.findViewById(R.id.hi_detail_like).performClick();
		// With no praise yet, switching to the praise tab shows its empty placeholder.
		View noPraise = list.findViewById(R.id.no_data_praise);
		waitFor(() -> noPraise.getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.praise_essay).performClick();
		// After one praise the tab lists the praiser as its single row and the counter reads 1; a
		// second tap undoes both and empties the store's praise set.
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("1", text(R.id.page_like_sum));
		detail.findViewById(R.id.praise_essay).performClick();
		waitFor(() -> noPraise.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list).getCount());
		assertEquals("0", text(R.id.page_like_sum));
		assertEquals(0, essay.praisedBy.size());

		// on the 评论 tab, praising leaves the comments as they are
		new VideoServiceImpl().publishComment(friend, essay.id, "2", "好", "", "android");
		list.findViewById(R.id.hi_detail_comment).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		detail.findViewById(R.id.praise_essay).performClick();
		// The two toasts tell praise and cancel apart while the comment tab stays selected.
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.praise_essay).performClick();
		waitFor(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
		// Lets background work finish and then runs every queued main-thread task, so any late
		// list update has landed before the comment list is checked.
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewById(R.id.no_data_comment).getVisibility());
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void commentThenReplyToAComment() throws Exception {
		detail.findViewById(R.id.comments_essay).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		NewsFeedPublishActivity comment = launch(NewsFeedPublishActivity.class, started).get();
		// Sending empty text is refused with a toast and the comment screen stays open.
		comment.findViewById(R.id.send).performClick();
		assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.newsfeedpublish_content)).setText("写得好");
		comment.findViewById(R.id.send).performClick();
		back(comment, started);
		assertEquals("评论发布成功!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "1".equals(text(R.id.page_comment_sum)));

		// a tap on the post above the comments does nothing; my own comment: no reply
		list.performItemClick(null, 1, 1);
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		assertEquals("自己不能给自己回复评论...", ShadowToast.getTextOfLatestToast());
		// the writer's comment: reply
		new VideoServiceImpl().publishComment(friend, essay.id, "2", "谢谢", "", "android");
		// Clicking the network_error view reloads the detail, so the comment made through the
		// service shows up and the counter reaches 2.
		detail.findViewById(R.id.network_error).performClick();
		waitFor(() -> "2".equals(text(R.id.page_comment_sum)));
		// Position 2 is now the friend's newer comment, which can be replied to; the started reply
		// screen gets type "2".
		list.performItemClick(null, 2, 2);
		started = shadowOf(detail).getNextStartedActivity();
		assertEquals("2", started.getStringExtra("type"));
		PublishCommentsActivity reply = launch(PublishCommentsActivity.class, started).get();
		((EditText) reply.findViewById(R.id.comments_content)).setText("不客气");
		reply.findViewById(R.id.send).performClick();
		back(reply, started);
		// The reply counts as a third comment.
		waitFor(() -> "3".equals(text(R.id.page_comment_sum)));
		View first = rows(list).getView(0, null, list);
		assertEquals("小红", ((TextView) first.findViewById(R.id.hi_my_restore_name)).getText().toString());
	}

	@Test
	public void forwardThenItListsUnderForwards() {
		detail.findViewById(R.id.forward_essay).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		TranspondInformalActivity forward = launch(TranspondInformalActivity.class, started).get();
		((EditText) forward.findViewById(R.id.transpond_content)).setText("转了");
		forward.findViewById(R.id.send).performClick();
		back(forward, started);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(list).getCount() == 1);
		// The forwards counter reads 1, and the row shows the forwarder with the original author
		// and text followed by the forwarder's words.
		assertEquals("1", text(R.id.page_home_icon));
		View row = rows(list).getView(0, null, list);
		assertEquals("小明", ((TextView) row.findViewById(R.id.hi_title)).getText().toString());
		assertEquals("转发自小红 : 看书[呲牙]\n\n小明:转了",
				((TextView) row.findViewById(R.id.hi_qianming)).getText().toString());
	}

	@Test
	public void aPostOfPicturesOnlyListsItsForwards() throws Exception {
		// A post with no text and one picture, then a forward of it by me; the fourth argument of
		// saveMyEssay is the forwarded post's id.
		new EssayServiceImpl().saveMyEssay(friend, "", "c.jpg,", "", "android");
		// Index 1 takes the second post saved, taking the store's key order as save order.
		String id = new ArrayList<>(server.store.essay.essays.keySet()).get(1);
		new EssayServiceImpl().saveMyEssay(me.getId(), "转了", "", id, "android");
		EssayDetailActivity d = launch(EssayDetailActivity.class, new Intent().putExtra("essayId", id)).get();
		ListView l = (ListView) d.findViewById(R.id.pulldown_refreshview);
		waitFor(() -> rows(l).getCount() == 1 && "小红".equals(((TextView) l.findViewById(R.id.hi_tweet_profile_name)).getText().toString()));
		// The forward row is listed, so the forwards placeholder stays hidden even though the post
		// has no text.
		assertEquals(View.GONE, l.findViewById(R.id.no_data_transmit).getVisibility());
	}

	@Test
	public void shareToAnAppNotInstalled() throws Exception {
		detail.findViewById(R.id.search).performClick();
		// The share popup is a private field, so it is read by reflection to click its
		// hi_dialog_weixin entry.
		Field f = EssayDetailActivity.class.getDeclaredField("mPopupWindow");
		f.setAccessible(true);
		((PopupWindow) f.get(detail)).getContentView().findViewById(R.id.hi_dialog_weixin).performClick();
		assertEquals("您没有安装微信，去下载安装吧....", ShadowToast.getTextOfLatestToast());
	}
}
