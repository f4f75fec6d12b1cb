/*
 * Tests the question details screen, reached by tapping a row in the 问答 tab's open-question list.
 * Each test first builds questions, answers and users straight on the server store through the
 * QaCase helpers, then opens a fresh tab through `open()`. Later `login` calls replace the app's
 * current user, so the last user logged in is the one acting on screen. Server state is read back
 * directly from `server.store.question`.
 */
package com.fenlerel.sxrrt.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.server.QuestionApi;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.StaleDateQuestionActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.question.AnswerQuestionActivity;
import com.fenlerel.sxrrt.ui.question.QuestionDetailsActivity;
import com.fenlerel.sxrrt.utils.SaveImagePath;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A question's details and answers, collecting it, answering it, its picture full screen. */
public class QuestionDetailsTest extends QaCase {

	/** Opens the first open question from the 问答 tab. */
	private QuestionDetailsActivity open() {
		// A new main-tab host is built on every call, so a second `open()` in one test lists the
		// questions as the server has them at that moment.
		StaleDateQuestionActivity tab = questionTab();
		click(tab, R.id.btn_nav_answer);
		waitFor(() -> tab.mWantAnswerListView.getVisibility() == View.VISIBLE);
		// Position 1 of the list; `QuestionTabTest` shows that this position holds the most
		// recently asked question.
		tab.mWantAnswerListView.performItemClick(null, 1, 1);
		return next(tab, QuestionDetailsActivity.class);
	}

	@Test
	public void detailsShowAnswersCollectToggles() throws Exception {
		// Two `login` calls leave the app logged in as 乙. `ask` and `answer` still take their user
		// explicitly, so the question is 甲's and the answer is 乙's.
		Store.User asker = login("甲", 0), helper = login("乙", 0);
		String q = ask(asker, "什么是分数？", "2", "22", 0);
		answer(helper, q, "部分与整体的关系");
		server.store.question.questions.get(q).image_url = "http://127.0.0.1:8090/files/q.png";
		// With no user data the screen acts as a guest, which is what makes collecting fail with
		// the not-logged-in toast.
		AppUserInfo.instance().clearUserInfo();
		QuestionDetailsActivity guest = open();
		waitFor(() -> guest.superListView.getVisibility() == View.VISIBLE);
		assertEquals("部分与整体的关系", ((BasicQuestionBean) rows(guest.superListView).getItem(1)).getAnswer());
		click(guest, R.id.hi_collection_question);
		assertEquals("你还没有登录，不能收藏...", ShadowToast.getTextOfLatestToast());

		click(guest, R.id.hi_user_portrait);
		// The portrait opens the image browser with the question's image URL in the extra
		// "entity_profile", not the asker's photo.
		Intent image = shadowOf(guest).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8090/files/q.png", image.getStringExtra("entity_profile"));

		login("丙", 0);
		QuestionDetailsActivity details = open();
		waitFor(() -> details.superListView.getVisibility() == View.VISIBLE);
		// Collecting is a toggle on one button. The first tap adds one entry to the store's
		// collects, and the second tap removes it again.
		click(details, R.id.hi_collection_question);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.question.collects.size());
		click(details, R.id.hi_collection_question);
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.question.collects.isEmpty());
	}

	@Test
	public void noAnswersYetSaysSo() throws Exception {
		ask(login("甲", 0), "没人回答", "1", "11", 0);
		QuestionDetailsActivity details = open();
		TextView noData = (TextView) details.findViewById(R.id.no_data_message);
		// The test waits for loading to finish as well, so the message it checks is the final one
		// and not an interim state.
		waitFor(() -> noData.getVisibility() == View.VISIBLE && details.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("还没有人回答TA的问题...", noData.getText().toString());
	}

	@Test
	public void answerWithTextAndPicture() throws Exception {
		Store.User asker = login("甲", 0);
		String q = ask(asker, "怎么画圆？", "2", "22", 0);
		Store.User me = login("乙", 0);
		QuestionDetailsActivity details = open();
		click(details, R.id.release);
		AnswerQuestionActivity answer = next(details, AnswerQuestionActivity.class);
		waitFor(() -> answer.findViewById(R.id.loading).getVisibility() == View.GONE);

		// Sending with the text field still empty leaves the server's answer list empty when it is
		// checked straight after.
		click(answer, R.id.hi_btn_send);
		assertTrue(server.store.question.answers.isEmpty());
		((EditText) answer.findViewById(R.id.hi_et_sendmessage)).setText("用圆规");
		click(answer, R.id.hi_btn_send);
		waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A three-byte file in the cache dir is registered as the camera path. The result with
		// request code 1 then makes the screen upload it as a picture answer.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		SaveImagePath.instance().setCameraPath(picture.getPath());
		answer.onActivityResult(1, Activity.RESULT_OK, null);
		waitFor(() -> server.store.question.answers.size() == 2);
		// The test relies on `values()` listing the text answer before the picture answer.
		QuestionApi.Answer[] sent = server.store.question.answers.values().toArray(new QuestionApi.Answer[0]);
		assertEquals("用圆规", sent[0].answer);
		assertEquals(me.id, sent[0].user_id);
		assertTrue(sent[1].image_url.startsWith("http://127.0.0.1:8090/files/"));
		// Each of the two answers adds one to the question's `comment_times` and one to the
		// asker's `qa_size`.
		assertEquals(2, server.store.question.questions.get(q).comment_times);
		assertEquals(2, server.store.user(asker.id).qa_size);

		// back on the question, which had none, the answers show
		ReflectionHelpers.callInstanceMethod(details, "onRestart");
		waitFor(() -> details.superListView.getVisibility() == View.VISIBLE && rows(details.superListView).getCount() == 2);
		assertEquals(View.GONE, details.findViewById(R.id.no_data_message).getVisibility());

		// another question, with none, shows none of them; the back key leaves none behind
		ask(asker, "怎么画方？", "2", "22", 0);
		// The question just asked sits at position 1 now, so `other` is the new question with no
		// answers.
		QuestionDetailsActivity other = open();
		click(other, R.id.release);
		AnswerQuestionActivity none = next(other, AnswerQuestionActivity.class);
		waitFor(() -> none.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(0, rows(none.superListView).getCount());
		// The first answer screen is still alive; after its back key its list must be empty too.
		answer.onBackPressed();
		assertEquals(0, rows(answer.superListView).getCount());
	}

	@Test
	public void solvedQuestionTakesNoAnswer() throws Exception {
		Store.User asker = login("甲", 0);
		String q = ask(asker, "已解决", "1", "11", 0);
		// The solved flag is set on the server before the screen loads, so the refusal toast
		// appears on the first tap with no request waited for.
		server.store.question.questions.get(q).is_solve = 1;
		login("乙", 0);
		QuestionDetailsActivity details = open();
		click(details, R.id.release);
		assertEquals("此问题已经解决，不能继续回答...", ShadowToast.getTextOfLatestToast());
	}
}
