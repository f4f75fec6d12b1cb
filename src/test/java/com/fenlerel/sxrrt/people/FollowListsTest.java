/*
 * Checks the follow list and the fans list, built on the follows set up before each test: the
 * logged-in user follows two users and one of them follows back. A row's follow button toggles the
 * relation. Unfollowing needs the positive button of an alert dialog, while following or following
 * back takes effect on the tap. The lists page ten at a time, and one test stops the server to
 * reach the network-error view.
 */
package com.fenlerel.sxrrt.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AttentionsByFansInfo;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.MySpaceActivity;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.myspace.MyAttentionsActivity;
import com.fenlerel.sxrrt.ui.myspace.MyFansActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The follow list and the fans list, from my space and from another user's space. */
public class FollowListsTest extends PeopleTestCase {
	private static final int LIST = R.id.pulldown_refreshview;
	private Store.User me, a, b;

	@Before
	public void setUp() throws Exception {
		me = user("13900000001", "小明");
		a = user("13900000002", "阿甲");
		b = user("13900000003", "小乙");
		follow(me, a);
		follow(me, b);
		// Only b follows back, so the fans list starts with a single fan, and a is not among them.
		follow(b, me);
		login(me);
	}

	private static String name(MyAttentionsActivity list, int i) {
		return ((AttentionsByFansInfo) adapter(list, LIST).getItem(i + 1)).getNickname();
	}

	@Test
	public void myFollowsUnfollowAndFollowAgain() {
		MySpaceActivity space = mySpace();
		// The header count is the two follows made in setUp.
		assertEquals("2", ((TextView) space.findViewById(R.id.user_attention_info)).getText().toString());
		space.findViewById(R.id.user_info_head_attention).performClick();
		MyAttentionsActivity list = next(space, MyAttentionsActivity.class);
		waitFor(() -> adapter(list, LIST).getCount() == 2);
		// b was followed after a but is listed first, so the latest follow comes first.
		assertEquals("小乙", name(list, 0));
		assertEquals("阿甲", name(list, 1));

		View row = row(list, LIST, 1);
		row.findViewById(R.id.hi_attention_attendstatus).performClick();
		// The unfollow only goes through after the confirmation dialog's positive button is
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(me, a));
		// The same row view is tapped again and now follows with no dialog, so its button state
		// changed in place after the unfollow.
		row.findViewById(R.id.hi_attention_attendstatus).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(me, a));

		clickRow(list, LIST, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(OthersSpaceActivity.class.getName(), open.getComponent().getClassName());
		// The profile is opened by user id, under the extra "id".
		assertEquals(a.id, open.getStringExtra("id"));
	}

	@Test
	public void fansFollowBack() throws Exception {
		Store.User c = user("13900000004", "小丙");
		follow(c, me);
		MySpaceActivity space = mySpace();
		space.findViewById(R.id.user_info_head_learnfans).performClick();
		MyFansActivity fans = next(space, MyFansActivity.class);
		// Two fans: b from setUp and c, with c, the later follower, in row 0.
		waitFor(() -> adapter(fans, LIST).getCount() == 2);
		assertEquals("粉丝", ((TextView) fans.findViewById(R.id.topbar_title)).getText().toString());
		// c follows me and I do not follow c: following back makes it mutual
		View row = row(fans, LIST, 0);
		assertEquals("小丙", ((TextView) row.findViewById(R.id.hi_attention_name)).getText().toString());
		row.findViewById(R.id.hi_attention_attendstatus).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(me, c));
	}

	@Test
	public void anotherUsersListHidesTheButtons() {
		// user_id with parameter 1 opens b's follow list for a viewer other than b; b follows only
		// the logged-in user, hence one row, with its edit area hidden.
		Intent intent = new Intent().putExtra("user_id", b.id).putExtra("parameter", 1);
		MyAttentionsActivity list = launch(MyAttentionsActivity.class, intent).get();
		waitFor(() -> adapter(list, LIST).getCount() == 1);
		assertEquals(View.GONE, row(list, LIST, 0).findViewById(R.id.hi_lyEditRelation).getVisibility());
	}

	@Test
	public void nextPageThenNoMore() throws Exception {
		// Ten more follows make twelve with the two from setUp; the first load shows ten of them.
		for (int i = 0; i < 10; i++)
			follow(me, user("1380000000" + i, "用户" + i));
		MyAttentionsActivity list = launch(MyAttentionsActivity.class, new Intent().putExtra("user_id", me.id)).get();
		waitFor(() -> adapter(list, LIST).getCount() == 10);
		list.onShowNextPage();
		waitFor(() -> adapter(list, LIST).getCount() == 12);
		// After the last two rows arrive, the list reports that there is no more data.
		assertEquals("已经没有更多数据了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyAndNetworkError() {
		MyAttentionsActivity list = launch(MyAttentionsActivity.class, new Intent().putExtra("user_id", a.id)).get();
		// a follows nobody, so the empty view shows.
		waitFor(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		server.stop();
		try {
			list.findViewById(R.id.network_error).performClick();
			waitFor(() -> list.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
		} finally {
			// Started again in finally, so the shared server field holds a running server for
			// later tests even when an assertion above fails.
			server = com.fenlerel.sxrrt.server.StandInServer.start();
		}
	}
}
