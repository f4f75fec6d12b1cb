package com.fenlerel.sxrrt.people;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.service.myspace.AttentionByFansServiceImpl;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.MySpaceActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import java.util.Set;

import org.junit.Before;

/** People tests: users on the server, one of them logged in the way the app logs in. */
public abstract class PeopleTestCase extends AppTestCase {

	@Before
	public void logOut() {
		AppUserInfo.instance().clearUserInfo();
	}

	protected Store.User user(String phone, String nickname) {
		Store.User u = server.store.addUser(phone, MD5Encoder.encode("pw"), nickname);
		u.phone_number = phone;
		return u;
	}

	protected void login(Store.User u) throws Exception {
		AppUserInfo.instance().setUserData(new LoginServiceImpl().login(u.username, u.password).getData());
	}

	/** a follows b, through the app's service. */
	protected void follow(Store.User a, Store.User b) throws Exception {
		new AttentionByFansServiceImpl().addAttentionByFans(a.id, b.id);
	}

	protected boolean follows(Store.User a, Store.User b) {
		return server.store.follows.getOrDefault(a.id, Set.of()).contains(b.id);
	}

	/** The 我的空间 tab, as the main tabs show it. */
	protected MySpaceActivity mySpace() {
		MainTabActivity host = launch(MainTabActivity.class, null).get();
		return tabChild(host, "我的空间", MySpaceActivity.class);
	}

	/** A list's own adapter (under the pull-down header). */
	protected static BaseAdapter adapter(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Row i of a list, bound as the list binds it. */
	protected static View row(Activity a, int listId, int i) {
		return adapter(a, listId).getView(i, null, (ListView) a.findViewById(listId));
	}

	/** Clicks list row i (position i + 1 under the header). */
	protected static void clickRow(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(null, i + 1, i + 1);
	}
}
