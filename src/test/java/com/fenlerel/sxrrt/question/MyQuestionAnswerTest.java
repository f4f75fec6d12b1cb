/*
 * Tests the my-Q&A hub's three pages, my questions, my answers and my collections, with data
 * seeded through QaCase's helpers and the app's question service. page() launches the hub once per
 * test and waits for a page's list to load, and closeHub tears the hub down after each test. Tests
 * log in as one user to ask and as another to answer or collect, then check list rows, toasts and
 * store contents after deletes and adoption.
 */
package com.fenlerel.sxrrt.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.question.QuestionServiceImpl;
import com.fenlerel.sxrrt.ui.question.MyAnswerFragment;
import com.fenlerel.sxrrt.ui.question.MyCollectionFragment;
import com.fenlerel.sxrrt.ui.question.MyQuestionAnswerActivity;
import com.fenlerel.sxrrt.ui.question.MyQuestionDetailsActivity;
import com.fenlerel.sxrrt.ui.question.MyQuestionFragment;
import com.fenlerel.sxrrt.ui.question.QuestionDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My Q&A: my questions (delete, adopt an answer), my answers, my collections. */
public class MyQuestionAnswerTest extends QaCase {
	/**
	 * Null until page() or the offline test launches the hub.
	 */
	private ActivityController<MyQuestionAnswerActivity> hub;

	@After
	public void closeHub() {
		// Some tests never open the hub, so the controller may still be null.
		if (hub != null)
			hub.pause().stop().destroy();
	}

	/** The hub's page list, once loaded with this many rows. */
	private ListView page(Fragment page, int count) {
		// Launched lazily so each test seeds the store before the hub's first load.
		if (hub == null)
			hub = launch(MyQuestionAnswerActivity.class, null);
		ListView list = (ListView) page.getView().findViewById(R.id.pulldown_refreshview);
		// Waits for the list to be shown and to hold exactly the expected rows, so later taps hit
		// loaded data.
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == count);
		return list;
	}

	private void deleteByLongPress(ListView list, int position) {
		// Calls the listener directly; positions count the header at 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		popup().getContentView().findViewById(R.id.btn_delete).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void longPressDeletesThePressedQuestion() throws Exception {
		Store.User me = login("甲", 0);
		String first = ask(me, "一", "1", "11", 0), second = ask(me, "二", "1", "11", 0), third = ask(me, "三", "1", "11", 0);
		ListView list = page(MyQuestionFragment.instance(), 3);
		// Position 2 is the middle of three rows, so the middle question is deleted whichever
		// order the rows take.
		deleteByLongPress(list, 2);
		assertFalse(server.store.question.questions.containsKey(second));
		assertTrue(server.store.question.questions.containsKey(first) && server.store.question.questions.containsKey(third));
		assertEquals(2, rows(list).getCount());
	}

	@Test
	public void adoptingPaysTheRewardToTheAnswerer() throws Exception {
		Store.User asker = login("甲", 10);
		String q = ask(asker, "求解方程", "2", "22", 4);
		Store.User helper = login("乙", 0);
		answer(helper, q, "x=2");
		// Back to the asker, since only the asker can adopt an answer.
		relogin(asker);

		ListView list = page(MyQuestionFragment.instance(), 1);
		list.performItemClick(null, 1, 1);
		MyQuestionDetailsActivity details = next(hub.get(), MyQuestionDetailsActivity.class);
		waitFor(() -> details.superListView.getVisibility() == View.VISIBLE && rows(details.superListView).getCount() == 1);
		View accept = rows(details.superListView).getView(0, null, details.superListView).findViewById(R.id.hi_answer_accept);
		accept.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否采纳为最佳答案，采纳后您将支付悬赏的人人通币！", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "采纳成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The reward of 4 moves from the asker, 10 to 6, to the answerer, 0 to 4.
		assertEquals(6, server.store.coins(asker.id));
		assertEquals(4, server.store.coins(helper.id));
		// A second adopt on a solved question is refused with a toast.
		accept.performClick();
		assertEquals("此问题已经解决，无须重复采纳...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myAnswersListAndDelete() throws Exception {
		Store.User asker = login("甲", 0);
		String q1 = ask(asker, "问一", "1", "11", 0), q2 = ask(asker, "问二", "1", "11", 0);
		Store.User me = login("乙", 0);
		answer(me, q1, "答一");
		answer(me, q2, "答二");
		ListView list = page(MyAnswerFragment.instance(), 2);
		// Position 1 is the first row, the answer to the second question; deleting it drops that
		// question's answer count back to 0.
		deleteByLongPress(list, 1);
		assertEquals(1, server.store.question.answers.size());
		assertEquals("答一", server.store.question.answers.values().iterator().next().answer);
		assertEquals(0, server.store.question.questions.get(q2).comment_times);
	}

	@Test
	public void myCollectionsListAndDelete() throws Exception {
		Store.User asker = login("甲", 0);
		String q = ask(asker, "收藏的问题", "1", "11", 0);
		Store.User me = login("乙", 0);
		new QuestionServiceImpl().collectionAnswerItem(q, me.id);
		// a question with no expiry time still opens
		server.store.question.questions.get(q).expired_time = "";
		ListView list = page(MyCollectionFragment.instance(), 1);
		list.performItemClick(null, 1, 1);
		assertEquals(QuestionDetailsActivity.class.getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
		rows(list).getView(0, null, list).findViewById(R.id.hi_question_delete).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.question.collects.isEmpty());
	}

	@Test
	public void secondDeleteTapBeforeTheReplyKeepsListAndServerAlike() throws Exception {
		Store.User asker = login("甲", 0);
		String q1 = ask(asker, "一", "1", "11", 0), q2 = ask(asker, "二", "1", "11", 0);
		Store.User me = login("乙", 0);
		new QuestionServiceImpl().collectionAnswerItem(q1, me.id);
		new QuestionServiceImpl().collectionAnswerItem(q2, me.id);
		ListView list = page(MyCollectionFragment.instance(), 2);
		// Two delete taps go out before any reply comes back; once one row is left, its collect id
		// must still exist on the server.
		rows(list).getView(0, null, list).findViewById(R.id.hi_question_delete).performClick();
		rows(list).getView(1, null, list).findViewById(R.id.hi_question_delete).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		String left = ((com.fenlerel.sxrrt.domain.BasicQuestionBean) rows(list).getItem(1)).getCollect_id();
		assertTrue(server.store.question.collects.containsKey(left));
	}

	@Test
	public void questionWithoutAnswersReloadsOnTap() throws Exception {
		ask(login("甲", 0), "没人答", "1", "11", 0);
		// A question with no answers shows the no-data message; tapping it reloads, and the
		// message shows again once loading is hidden.
		page(MyQuestionFragment.instance(), 1).performItemClick(null, 1, 1);
		MyQuestionDetailsActivity details = next(hub.get(), MyQuestionDetailsActivity.class);
		View noData = details.findViewById(R.id.no_data_message);
		assertEquals(View.VISIBLE, noData.getVisibility());
		noData.performClick();
		waitFor(() -> noData.getVisibility() == View.VISIBLE && details.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@Test
	public void myQuestionsOfflineEndLoading() throws Exception {
		login("甲", 0);
		// With the server stopped, the load must end by hiding the loading view and showing the
		// network error.
		server.stop();
		try {
			hub = launch(MyQuestionAnswerActivity.class, null);
			View loading = MyQuestionFragment.instance().getView().findViewById(R.id.loading);
			waitFor(() -> loading.getVisibility() == View.GONE);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, MyQuestionFragment.instance().getView().findViewById(R.id.network_error).getVisibility());
		} finally {
			// Restarted and stored back in the shared server field even if an assertion fails, so
			// later tests have a running server.
			server = com.fenlerel.sxrrt.server.StandInServer.start();
		}
	}
}
