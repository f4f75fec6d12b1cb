package com.fenlerel.sxrrt.people;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

/** People tests: users on the server, one of them logged in the way the app logs in. */
public abstract class PeopleTestCase extends AppTestCase {

	protected Store.User user(String phone, String nickname) {
		Store.User u = server.store.addUser(phone, MD5Encoder.encode("pw"), nickname);
		u.phone_number = phone;
		return u;
	}

	protected void login(Store.User u) throws Exception {
		AppUserInfo.instance().setUserData(new LoginServiceImpl().login(u.username, u.password).getData());
	}

	protected boolean follows(Store.User a, Store.User b) {
		return server.store.follows.getOrDefault(a.id, java.util.Set.of()).contains(b.id);
	}
}
