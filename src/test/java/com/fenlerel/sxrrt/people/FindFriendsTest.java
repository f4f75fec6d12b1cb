/*
 * Checks the find-friends list, where every user is grouped under the pinyin initial of their
 * nickname, and the entries in its header row, then the teacher hall and the institution list.
 * setUp creates the logged-in user and four more users whose names start with different letters,
 * one made only of digits. The helper letters collects each item's sort letter. The helper opened
 * returns the class of the last activity started. Teachers are users given role "2", and the hall
 * shows them ten to a page, with the rest behind its footer.
 */
package com.fenlerel.sxrrt.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.MySpaceActivity;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.myspace.ContactStartActivity;
import com.fenlerel.sxrrt.ui.myspace.EducationalInstitutionActivity;
import com.fenlerel.sxrrt.ui.myspace.FamousTeacherHallActivity;
import com.fenlerel.sxrrt.ui.myspace.MyContactActivity;
import com.fenlerel.sxrrt.ui.myspace.MyFriendsListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Find friends: everyone by pinyin initial, the entries to the address book, teachers and institutions. */
public class FindFriendsTest extends PeopleTestCase {
	private static final int LIST = R.id.pulldown_refreshview;
	private Store.User me;

	@Before
	public void setUp() throws Exception {
		me = user("13900000001", "小明");
		String[] names = { "张三", "阿明", "123", "李四" };
		// Numbers run from 13900000010 to 13900000013, so none collides with the logged-in user's
		// 13900000001.
		for (int i = 0; i < names.length; i++)
			user("1390000001" + i, names[i]);
		login(me);
	}

	private static List<String> letters(android.app.Activity a) {
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < adapter(a, LIST).getCount(); i++)
			letters.add(((FamousTeacherBean) adapter(a, LIST).getItem(i + 1)).getSortLetters());
		return letters;
	}

	private static String opened(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void everyoneByPinyinAndTheEntries() {
		MySpaceActivity space = mySpace();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the search tap only shows a toast; the saved network info is put
		// back before the second tap, which opens the list.
		shadowOf(cm).setActiveNetworkInfo(null);
		space.findViewById(R.id.search).performClick();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		space.findViewById(R.id.search).performClick();
		MyFriendsListActivity friends = next(space, MyFriendsListActivity.class);
		// Five rows: the logged-in user plus the four from setUp.
		waitFor(() -> adapter(friends, LIST).getCount() == 5);
		// 阿明 gives A, 李四 gives L, the logged-in 小明 gives X and 张三 gives Z, while the digit-only
		// name 123 goes under # after all letters.
		assertEquals(List.of("A", "L", "X", "Z", "#"), letters(friends));

		View first = row(friends, LIST, 0), second = row(friends, LIST, 1);
		// The first row shows the header block with the address-book, teacher and institution
		// entries, and the second row hides it.
		assertEquals(View.VISIBLE, first.findViewById(R.id.hi_view_include).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.hi_view_include).getVisibility());
		assertEquals("A", ((TextView) first.findViewById(R.id.alpha)).getText().toString());
		first.findViewById(R.id.addressBookLayout).performClick();
		// With no status stored in "config", the address-book entry opens the start screen; once
		// status 1 is written, the same tap opens the contact list.
		assertEquals(ContactStartActivity.class.getName(), opened(friends));
		friends.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("status", 1).commit();
		first.findViewById(R.id.addressBookLayout).performClick();
		assertEquals(MyContactActivity.class.getName(), opened(friends));
		first.findViewById(R.id.famousLayout).performClick();
		assertEquals(FamousTeacherHallActivity.class.getName(), opened(friends));
		first.findViewById(R.id.organizationLayout).performClick();
		assertEquals(EducationalInstitutionActivity.class.getName(), opened(friends));

		// Row 1 is the L entry in the order above, and its profile opens with that user's nickname
		// as the "name" extra.
		clickRow(friends, LIST, 1);
		Intent open = shadowOf(friends).getNextStartedActivity();
		assertEquals(OthersSpaceActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("李四", open.getStringExtra("name"));
	}

	@Test
	public void famousTeachersSearchAndFollow() {
		String[] names = { "王芳", "李雷", "Tom" };
		for (int i = 0; i < names.length; i++) {
			// Teachers get numbers 13700000000 to 13700000002; the hall lists these three out of
			// all the users, and shows their real names.
			Store.User t = user("1370000000" + i, names[i] + "老师");
			t.realname = names[i];
			t.role = "2";
		}
		FamousTeacherHallActivity hall = launch(FamousTeacherHallActivity.class, null).get();
		waitFor(() -> adapter(hall, LIST).getCount() == 3);
		FamousTeacherBean first = (FamousTeacherBean) adapter(hall, LIST).getItem(1);
		// Row 0 is the second teacher created, so the hall's order is not creation order.
		assertEquals("李雷", first.getRealname());

		AutoCompleteTextView search = (AutoCompleteTextView) hall.findViewById(R.id.hi_search_friend);
		// Input of only spaces counts as empty and gets the empty-input toast.
		search.setText("  ");
		hall.findViewById(R.id.search_clear_bt).performClick();
		assertEquals("您输入的内容为空...", ShadowToast.getTextOfLatestToast());
		search.setText("赵");
		hall.findViewById(R.id.search_clear_bt).performClick();
		TextView empty = (TextView) hall.findViewById(R.id.hi_famous_teachers);
		waitFor(() -> "没有您搜索的用户...".equals(empty.getText().toString()));
		search.setText("王");
		hall.findViewById(R.id.search_clear_bt).performClick();
		waitFor(() -> adapter(hall, LIST).getCount() == 1);
		// Emptying the field brings back all three teachers without another tap on search.
		search.setText("");
		waitFor(() -> adapter(hall, LIST).getCount() == 3);

		// two follows before either reply: each reply marks its own teacher
		row(hall, LIST, 0).findViewById(R.id.hi_attention_attendstatus).performClick();
		row(hall, LIST, 1).findViewById(R.id.hi_attention_attendstatus).performClick();
		// Adapter items 1 and 2 are rows 0 and 1; both reach status 1 only if each reply marks the
		// teacher it was sent for, even when the two replies are outstanding at once.
		waitFor(() -> ((FamousTeacherBean) adapter(hall, LIST).getItem(1)).getStatus() == 1
				&& ((FamousTeacherBean) adapter(hall, LIST).getItem(2)).getStatus() == 1);
		assertEquals("添加关注成功", ShadowToast.getTextOfLatestToast());
		// first was read before the searches and is still row 0's teacher, so the follow must be
		// recorded on the server for that teacher.
		assertTrue(follows(me, server.store.user(first.getId())));
		clickRow(hall, LIST, 0);
		assertEquals("李雷", shadowOf(hall).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void famousTeachersPastTheFirstPage() {
		// Twelve teachers numbered 13700000010 to 13700000021, which is two more than the first
		// page of ten.
		for (int i = 0; i < 12; i++) {
			Store.User t = user("137000000" + (10 + i), "老师" + i);
			t.realname = "老师" + i;
			t.role = "2";
		}
		FamousTeacherHallActivity hall = launch(FamousTeacherHallActivity.class, null).get();
		waitFor(() -> adapter(hall, LIST).getCount() == 10);
		// Tapping the footer loads the next page, which adds the remaining two.
		hall.findViewById(R.id.footRelativeLayout).performClick();
		waitFor(() -> adapter(hall, LIST).getCount() == 12);
	}

	@Test
	public void noInstitutionsYet() {
		EducationalInstitutionActivity orgs = launch(EducationalInstitutionActivity.class, null).get();
		TextView empty = (TextView) orgs.findViewById(R.id.hi_famous_teachers);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("还没有教育机构加入，尽情期待吧...", empty.getText().toString());
		// The progress view is hidden once the empty result has arrived.
		assertEquals(View.GONE, orgs.findViewById(R.id.progressView).getVisibility());
	}
}
