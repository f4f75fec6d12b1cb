/*
 * Tests asking a question from the 问答 tab through QaCase's helpers, including a login that gives
 * the user a coin balance. Private helpers open the ask screen and set its category, reward and
 * end date through the same dialogs and popups a user would use. The tests check the toast for
 * each refused input and the question the server stores. A last test checks that a guest is sent
 * to log in instead.
 */
package com.fenlerel.sxrrt.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.server.QuestionApi;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.ui.MainTabActivity;
import com.fenlerel.sxrrt.ui.StaleDateQuestionActivity;
import com.fenlerel.sxrrt.ui.question.PutQuestionActivity;
import com.fenlerel.sxrrt.utils.SaveImagePath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Asking: text, phase, subject, reward, end date and a picture, from the 问答 tab. */
public class AskQuestionTest extends QaCase {

	private PutQuestionActivity open() {
		StaleDateQuestionActivity tab = questionTab();
		// The tab's back button is what starts the ask screen.
		click(tab, R.id.back);
		return next(tab, PutQuestionActivity.class);
	}

	/**
	 * fromToday days are added to today; 0 gives today, which is refused, and 2 gives a date two
	 * days on.
	 */
	private void endDate(PutQuestionActivity ask, int fromToday) {
		click(ask, R.id.hi_complete_time);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread tasks so the date listener has handled the pick before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void reward(PutQuestionActivity ask, String coins) {
		click(ask, R.id.hi_reward_question);
		((EditText) popup().getContentView().findViewById(R.id.hi_reward_gold)).setText(coins);
		popup().getContentView().findViewById(R.id.hi_determine).performClick();
	}

	/** Phase 2 (探究性学习) and its second subject (数学, id 22). */
	private void category(PutQuestionActivity ask) {
		click(ask, R.id.study_type);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 picks the second entry of the phase list.
		d.getListView().performItemClick(null, 1, 1);
		click(ask, R.id.choose_type);
		// The subject popup appears asynchronously, so the test waits for it before picking in its
		// grid.
		waitFor(() -> popup() != null && popup().isShowing());
		((GridView) popup().getContentView().findViewById(R.id.class_grid_view)).performItemClick(null, 1, 1);
	}

	@Test
	public void askWithRewardAndPicture() throws Exception {
		Store.User u = login("甲", 10);
		PutQuestionActivity ask = open();
		click(ask, R.id.release);
		assertEquals("提问的问题内容不能为空....", ShadowToast.getTextOfLatestToast());

		((EditText) ask.findViewById(R.id.hi_input_questions)).setText("光合作用是什么？");
		category(ask);
		reward(ask, "0");
		assertEquals("悬赏金额最少为1金币", ShadowToast.getTextOfLatestToast());
		reward(ask, "3");
		endDate(ask, 0);
		assertEquals("问题结束时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		endDate(ask, 2);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		SaveImagePath.instance().setCameraPath(picture.getPath());
		// With the camera path set to the PNG, calling the result handler with request 1 and no
		// data makes the screen take the file as a camera shot.
		ask.onActivityResult(1, Activity.RESULT_OK, null);

		click(ask, R.id.release);
		waitFor(() -> ask.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		QuestionApi.Question q = server.store.question.questions.values().iterator().next();
		assertEquals("光合作用是什么？", q.question);
		assertEquals("2", q.study_peroid_id);
		assertEquals("22", q.categorys);
		// A reward of 3 is stored on the question, yet the asker's balance stays at 10.
		assertEquals(3, q.wx_currency);
		// The expiry is the chosen day's last second.
		assertEquals(day(2) + " 23:59:59", q.expired_time);
		assertTrue(q.image_url.startsWith("http://127.0.0.1:8090/files/"));
		assertEquals(10, server.store.coins(u.id));
	}

	@Test
	public void rewardMustLeaveCoins() throws Exception {
		login("甲", 5);
		PutQuestionActivity ask = open();
		((EditText) ask.findViewById(R.id.hi_input_questions)).setText("问题");
		category(ask);
		endDate(ask, 1);
		// A reward equal to the whole balance of 5 is refused: nothing is stored and the screen
		// stays open.
		reward(ask, "5");
		click(ask, R.id.release);
		assertEquals("你的金币不足....", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
		assertTrue(server.store.question.questions.isEmpty());
		// a refused 0 takes the earlier reward off the button, as it is off the question
		reward(ask, "0");
		assertEquals("", ((android.widget.TextView) ask.findViewById(R.id.hi_reward_question)).getText().toString());
	}

	@Test
	public void guestIsSentToLogIn() {
		// With no logged-in user, tapping the ask button shows a toast and starts the login
		// screen.
		com.fenlerel.sxrrt.ui.business.AppUserInfo.instance().clearUserInfo();
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		StaleDateQuestionActivity tab = tabChild(host, "问答", StaleDateQuestionActivity.class);
		click(tab, R.id.back);
		assertEquals("您还没有登录!", ShadowToast.getTextOfLatestToast());
		next(tab, com.fenlerel.sxrrt.ui.LoginActivity.class);
	}
}
