/*
 * Tests the posts hub with its my-posts and friends'-posts pages, the publish screen and the
 * screen of another user's posts, against the test server's in-memory store. freshSingletons runs
 * before each test here and is also called by PostDetailTest, because the pages' fragments and
 * managers keep static state between tests. The static helpers login, post, rows and pageList are
 * shared with PostDetailTest. login puts a user in both the store and AppUserInfo, post saves
 * through the app's service, and pageList polls until a hub page's fragment has a view. Each test
 * seeds the store, launches an activity, waits for asynchronous loads, then checks list rows and
 * store contents.
 */
package com.fenlerel.sxrrt.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.server.EssayApi;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.essay.EssayServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.FriendInformalFragment;
import com.fenlerel.sxrrt.ui.myspace.InformalEssayActivity;
import com.fenlerel.sxrrt.ui.myspace.MyInformalFragment;
import com.fenlerel.sxrrt.ui.myspace.NewsFeedPublishActivity;
import com.fenlerel.sxrrt.ui.myspace.OthersInformalActivity;
import com.fenlerel.sxrrt.ui.myspace.business.InformalEassyManager;
import com.fenlerel.sxrrt.ui.myspace.business.MyEassyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posts (随笔): the hub with my posts and my friends' posts, publishing, deleting. */
public class PostsTest extends AppTestCase {

	@Before
	public void freshSingletons() throws Exception {
		// the lists' fragments and managers are app-wide singletons with static lists: each test
		// starts as the app does
		for (Class<?> c : new Class<?>[] { MyInformalFragment.class, FriendInformalFragment.class,
				MyEassyManager.class, InformalEassyManager.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
					// The fields are mostly private, so access must be opened before writing.
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	/**
	 * Logs in without the login service: the user is added to the store and AppUserInfo gets a
	 * UserData holding only its id and nickname.
	 */
	static UserData login(String name) {
		Store.User u = server.store.addUser(name, "pw", name);
		UserData d = new UserData();
		d.setId(u.id);
		d.setNickname(name);
		AppUserInfo.instance().setUserData(d);
		return d;
	}

	static void post(String userId, String text) throws Exception {
		// Empty photo and forward-id arguments make a plain text post; code 0 is taken as a
		// successful save.
		assertEquals(0, new EssayServiceImpl().saveMyEssay(userId, text, "", "", "android").getCode());
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The list's own adapter, without the pull-to-refresh header and the footer. */
	static ListAdapter rows(ListView l) {
		// The cast holds only for lists with header or footer views, since ListView wraps its
		// adapter only then.
		return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** The list of the hub's page (0 my posts, 1 friends' posts) once the pager has made it. */
	static ListView pageList(int page) {
		// A one-element array lets the polling lambda hand back the list it found.
		ListView[] found = new ListView[1];
		waitFor(() -> {
			// Page 0 is the my-posts fragment; any other number means the friends' page.
			View v = (page == 0 ? MyInformalFragment.instance() : FriendInformalFragment.instance()).getView();
			// The fragment's view is null until the pager has created that page, so polling
			// continues until the list exists.
			found[0] = v == null ? null : (ListView) v.findViewById(R.id.pulldown_refreshview);
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void publishPostWithEmoticonAndPictureThenItLists() throws Exception {
		UserData me = login("小明");
		ActivityController<InformalEssayActivity> hubc = launch(InformalEssayActivity.class, new Intent());
		InformalEssayActivity hub = hubc.get();
		hub.findViewById(R.id.hi_newsfeedpublish_publish).performClick();
		Intent intent = shadowOf(hub).getNextStartedActivity();
		// The hub opens the publish screen with parameter 1.
		assertEquals(1, intent.getIntExtra("parameter", 0));
		NewsFeedPublishActivity publish = launch(NewsFeedPublishActivity.class, intent).get();

		publish.findViewById(R.id.send).performClick();
		assertEquals("发布内容不能为空...", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) publish.findViewById(R.id.newsfeedpublish_content);
		content.setText("春游");
		GridView faces = (GridView) publish.findViewById(R.id.newsfeedpublish_emoticons);
		// The emoticon grid has 107 entries, and tapping entry 1 appends its code to the text,
		// giving "春游[调皮]".
		assertEquals(107, faces.getAdapter().getCount());
		faces.performItemClick(null, 1, 1);
		assertEquals("春游[调皮]", content.getText().toString());

		// a picture from the gallery
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A real 40 by 30 PNG in the cache dir is returned as the gallery pick's URI, so the
		// screen can load and later upload it.
		File picture = new File(publish.getCacheDir(), "spring.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		publish.findViewById(R.id.newsfeedpublish_pic).performClick();
		Intent pick = shadowOf(publish).getNextStartedActivity();
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(2, ((GridView) publish.findViewById(R.id.grv_content)).getAdapter().getCount());

		publish.findViewById(R.id.send).performClick();
		// finish() comes before the background thread has uploaded and saved, so the test waits
		// until no thread's stack holds the publish activity's code before reading the store.
		waitFor(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// the thread that uploaded and saved the post ends
		waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> java.util.Arrays.toString(stack).contains(NewsFeedPublishActivity.class.getName())));
		EssayApi.Essay saved = server.store.essay.essays.values().iterator().next();
		assertEquals("春游[调皮]", saved.content);
		// The first uploaded file gets this URL on the test server, and the post stores it as its
		// photos.
		assertEquals("http://127.0.0.1:8090/files/img1.png", saved.photos);

		// Handing the result back makes the hub reload, so the new post appears on the my-posts
		// page.
		shadowOf(hub).receiveResult(intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		ListView mine = pageList(0);
		waitFor(() -> rows(mine).getCount() == 1);
		View row = rows(mine).getView(0, null, mine);
		CharSequence text = ((TextView) row.findViewById(R.id.hi_tweet_message)).getText();
		// The emoticon code in the text is shown as exactly one image span.
		assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
		assertEquals(me.getNickname(), ((TextView) row.findViewById(R.id.hi_tweet_profile_name)).getText().toString());
		hubc.pause().stop().destroy();
	}

	@Test
	public void friendsPostsListOnlyWhomIFollow() throws Exception {
		UserData me = login("小明");
		String friend = server.store.addUser("小红", "pw", "小红").id;
		String other = server.store.addUser("小刚", "pw", "小刚").id;
		// "[face_5]" is another emoticon form; the row below must show it as one image span.
		post(friend, "[face_5]好天气");
		post(other, "不关注的人");
		ActivityController<InformalEssayActivity> hubc = launch(InformalEssayActivity.class, new Intent());
		InformalEssayActivity hub = hubc.get();
		ListView friends = pageList(1);
		View noData = ((View) friends.getParent()).findViewById(R.id.no_data);
		// Before any follow the friends' page shows its empty placeholder, even though two other
		// users have posts.
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("好友还没有发表随笔，或者你没有关注别人",
				((TextView) noData.findViewById(R.id.no_data_message)).getText().toString());

		// The follow is added straight in the store, so the fragment is told to reload by hand.
		server.store.follows.computeIfAbsent(me.getId(), k -> new LinkedHashSet<>()).add(friend);
		FriendInformalFragment.instance().loadInitData();
		waitFor(() -> rows(friends).getCount() == 1);
		View row = rows(friends).getView(0, null, friends);
		// Only the followed user's post is listed; the other user's post is left out.
		assertEquals("小红", ((TextView) row.findViewById(R.id.hi_tweet_profile_name)).getText().toString());
		CharSequence text = ((TextView) row.findViewById(R.id.hi_tweet_message)).getText();
		assertEquals(1, ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length);
		hubc.pause().stop().destroy();
	}

	@Test
	public void longPressDeletesThePressedPost() throws Exception {
		UserData me = login("小明");
		post(me.getId(), "第一篇");
		post(me.getId(), "第二篇");
		ActivityController<InformalEssayActivity> hubc = launch(InformalEssayActivity.class, new Intent());
		ListView mine = pageList(0);
		waitFor(() -> rows(mine).getCount() == 2);
		// row 1 is the newest post
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 1, 1);
		// The delete menu is a private popup field, read by reflection.
		Field f = MyInformalFragment.class.getDeclaredField("menuWindow");
		f.setAccessible(true);
		((PopupWindow) f.get(MyInformalFragment.instance())).getContentView().findViewById(R.id.btn_delete).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Only the older post is left on the server.
		assertEquals("第一篇", server.store.essay.essays.values().iterator().next().content);
		waitFor(() -> rows(mine).getCount() == 1);
		// a tap opens the post of that row
		mine.performItemClick(null, 1, 1);
		assertEquals(server.store.essay.essays.keySet().iterator().next(),
				shadowOf(hubc.get()).getNextStartedActivity().getStringExtra("essayId"));
		hubc.pause().stop().destroy();
	}

	@Test
	public void anotherUsersPosts() throws Exception {
		login("小明");
		UserData other = new UserData();
		other.setId(server.store.addUser("小红", "pw", "小红").id);
		// The screen reads the viewed user from AppUserInfo's other-user data, and its title from
		// the "name" extra.
		AppUserInfo.instance().setOtherUserData(other);
		ActivityController<OthersInformalActivity> oc = launch(OthersInformalActivity.class, new Intent().putExtra("name", "小红"));
		OthersInformalActivity others = oc.get();
		assertEquals("小红的随笔", ((TextView) others.findViewById(R.id.topbar_title)).getText().toString());
		TextView noData = (TextView) others.findViewById(R.id.no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("他还没有随笔发表，快发私信去提醒吧...", noData.getText().toString());

		// Posted after the screen has loaded, so pause and resume make it load again and list the
		// new post.
		post(other.getId(), "她的随笔");
		ListView list = (ListView) others.findViewById(R.id.hl_expand_listview);
		oc.pause().resume();
		waitFor(() -> rows(list).getCount() == 1);
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(others).getNextStartedActivity();
		assertEquals(server.store.essay.essays.keySet().iterator().next(), detail.getStringExtra("essayId"));
		// Posts opened from this screen also carry essaycc "Y".
		assertEquals("Y", detail.getStringExtra("essaycc"));
	}
}
