/*
 * Drives the address-book friend flow against a contacts provider registered for the test, which
 * returns two fixed contacts, or none when its static empty flag is set. setUp registers that
 * provider under the ContactsContract authority and resets the flag and the AddressBookManager
 * list before each test. It then creates two users and logs the first one in. The first test keeps
 * one order: start matching, load the list, search, follow the contact who is a user, invite the
 * other by SMS, then stop from the popup menu.
 */
package com.fenlerel.sxrrt.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AddressModel;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.myspace.ContactDetailActivity;
import com.fenlerel.sxrrt.ui.myspace.ContactStartActivity;
import com.fenlerel.sxrrt.ui.myspace.MyContactActivity;
import com.fenlerel.sxrrt.ui.myspace.business.AddressBookManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Address-book friends: start matching, follow a contact who is a user, invite one who is not, stop. */
public class AddressBookTest extends PeopleTestCase {

	/** The phone's contacts provider with two contacts, or none when a test empties it. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance, so tests reach it only through
		 * the class; setUp puts it back to false so an emptied provider does not leak into the
		 * next test.
		 */
		static boolean empty;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor's columns are the caller's projection, and each row below fills the first
			// two in order; a projection of any other length makes MatrixCursor.addRow throw.
			MatrixCursor c = new MatrixCursor(projection);
			if (empty)
				return c;
			// With country code, spaces and dashes stripped, this number matches the second user's
			// 13900000002, so this contact is expected as row 0 with a follow button and no invite
			// button.
			c.addRow(new Object[] { "王老师", "+86 139-0000-0002" });
			// No user has this number, so this contact gets the invite button; the SMS intent
			// later must carry exactly 13900000009.
			c.addRow(new Object[] { "李四", "13900000009" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private Store.User me, wang;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.empty = false;
		// Emptied before each test so contacts loaded by an earlier test are not shown again.
		AddressBookManager.instance().setAddressBookList(new ArrayList<AddressModel>());
		me = user("13900000001", "我");
		wang = user("13900000002", "王");
		login(me);
	}

	@Test
	public void matchFollowInviteAndStop() {
		ContactStartActivity start = launch(ContactStartActivity.class, new Intent()).get();
		start.findViewById(R.id.tv_Contact_Start_Operate).performClick();
		// Tapping start stores status 1 under "config"; FindFriendsTest writes the same key to
		// make the address-book entry open the contact list directly.
		assertEquals(1, start.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("status", 0));
		MyContactActivity contacts = next(start, MyContactActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.my_contact_list);
		waitFor(() -> list.getAdapter().getCount() == 2);

		// a search that matches nobody shows no rows; clearing it brings them back
		((EditText) contacts.findViewById(R.id.search_bar_et)).setText("赵");
		assertEquals(0, list.getAdapter().getCount());
		contacts.findViewById(R.id.search_clear_bt1).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// Lays the rows out so that getChildAt returns real row views; without it the list has no
		// children to click.
		shadowOf(list).populateItems();
		View wangRow = list.getChildAt(0), liRow = list.getChildAt(1);
		assertEquals(View.GONE, wangRow.findViewById(R.id.mobile_friend_invite_tv).getVisibility());
		wangRow.findViewById(R.id.mobile_friend_add_tv).performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(me, wang));
		// bound again, the followed contact's button stays followed
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.mobile_friend_add_tv).isEnabled());

		liRow.findViewById(R.id.mobile_friend_invite_tv).performClick();
		ContactDetailActivity detail = next(contacts, ContactDetailActivity.class);
		detail.findViewById(R.id.invite_friend_invite_btn).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000009", sms.getDataString());

		contacts.findViewById(R.id.search).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.hi_stop_contact).performClick();
		assertTrue(contacts.isFinishing());
		// Stopping must write 0: the default of 1 passed to getInt makes this check fail if the
		// key were removed instead of reset.
		assertEquals(0, contacts.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("status", 1));
		assertFalse(popup.isShowing());
	}

	@Test
	public void noContactsFoundSaysSo() {
		// Set before launch, because the provider is queried only when the list loads.
		Contacts.empty = true;
		MyContactActivity contacts = launch(MyContactActivity.class, new Intent()).get();
		waitFor(() -> contacts.findViewById(R.id.no_data).isShown());
	}
}
