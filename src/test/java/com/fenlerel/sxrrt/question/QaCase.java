package com.fenlerel.sxrrt.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.StaleDateQuestionActivity;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.service.question.QuestionServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.MD5.MD5Encoder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Question tests: users, questions and answers made through the app's own services. */
abstract class QaCase extends AppTestCase {

	/** A new user with these coins, logged in as the app logs in. */
	protected Store.User login(String name, int coins) throws Exception {
		Store.User u = server.store.addUser(name, MD5Encoder.encode("pw"), name);
		server.store.setCoins(u.id, coins);
		return relogin(u);
	}

	protected Store.User relogin(Store.User u) throws Exception {
		AppUserInfo.instance().setUserData(new LoginServiceImpl().login(u.username, MD5Encoder.encode("pw")).getData());
		return u;
	}

	protected static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** Asks a question open for three more days (phase, subject), returns its id. */
	protected String ask(Store.User u, String text, String phase, String subject, int reward) throws Exception {
		assertEquals(0, new QuestionServiceImpl().saveQuestionInfo(u.id, "", text, "" + reward, phase, subject, day(3)).getCode());
		String id = null;
		for (String k : server.store.question.questions.keySet())
			id = k;
		return id;
	}

	protected void answer(Store.User u, String questionId, String text) throws Exception {
		assertEquals(0, new QuestionServiceImpl().saveQuestionOrAnswerList(u.id, questionId, text, "").getCode());
	}

	/** The server's own clock: the question's end is past. */
	protected void end(String questionId) {
		server.store.question.questions.get(questionId).expired_time = "2020-01-01 00:00:00";
	}

	/** The 问答 tab of the main tabs, once its first list has loaded. */
	protected StaleDateQuestionActivity questionTab() {
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		StaleDateQuestionActivity tab = tabChild(host, "问答", StaleDateQuestionActivity.class);
		waitFor(() -> tab.findViewById(R.id.loading).getVisibility() == View.GONE);
		return tab;
	}

	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
