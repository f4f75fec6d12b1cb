/*
 * Drives the messaging screens under Robolectric: each test seeds the server's store through the
 * service classes, opens MyMessageActivity or a chat screen, acts on its views, and checks both
 * the rows a list shows and what the store recorded. logIn makes two users before every test and
 * puts the first in AppUserInfo, so letters and comments pass between them. Every screen opened
 * through open is kept and torn down in close, which also drains the main looper and resets
 * TinyAssistantBindService.period, a static one test lowers. List positions count from 1 because
 * each pull-down list has a header at position 0.
 */
package com.fenlerel.sxrrt.messages;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.sxrrt.AppTestCase;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.backservice.TinyAssistantBindService;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.server.InboxApi;
import com.fenlerel.sxrrt.server.Reply;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.service.essay.EssayServiceImpl;
import com.fenlerel.sxrrt.service.myspace.InboxServiceImpl;
import com.fenlerel.sxrrt.service.myspace.UserSettingServiceImpl;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.EssayDetailActivity;
import com.fenlerel.sxrrt.ui.myspace.InboxDetailsActivity;
import com.fenlerel.sxrrt.ui.myspace.MyInboxMessageFragment;
import com.fenlerel.sxrrt.ui.myspace.MyMessageActivity;
import com.fenlerel.sxrrt.ui.myspace.RecoveryCommentFragment;
import com.fenlerel.sxrrt.ui.myspace.TinyAssistantFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My messages: the private-letter inbox, the chat with one user, the assistant. */
public class MessagesTest extends AppTestCase {
	/**
	 * Filled by open and walked by close; without it a screen from one test would still be running
	 * in the next.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private Store.User me, other;

	@Before
	public void logIn() {
		// Runs before each test on a store that has no users yet; only the first user's id and
		// nickname are copied into the UserData handed to AppUserInfo.
		me = server.store.addUser("13800000001", "x", "小明");
		other = server.store.addUser("13800000002", "x", "小红");
		UserData data = new UserData();
		data.setId(me.id);
		data.setNickname(me.nickname);
		AppUserInfo.instance().setUserData(data);
	}

	@After
	public void close() {
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		// Draining the main looper after destroy runs whatever the teardown posted, so that work
		// does not run inside the next test.
		shadowOf(Looper.getMainLooper()).idle();
		// The period is static and one test sets it to 200, so it is put back here or later tests
		// would keep the short value.
		TinyAssistantBindService.period = 10000;
	}

	/** Starts a screen as Android would; it ends after the test, as the page fragments are shared. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// The controller is kept so close can end the screen after the test.
		ActivityController<T> c = launch(type, intent);
		opened.add(c);
		return c.get();
	}

	private MyMessageActivity openMessages() {
		return open(MyMessageActivity.class, null);
	}

	private static void letter(Store.User from, Store.User to, String text) throws Exception {
		// Goes through the service layer, not the UI; any reply code other than 0 fails the test
		// right here.
		assertEquals(0, new InboxServiceImpl().sendMessage(from.id, to.id, text).getCode());
	}

	private List<InboxApi.Letter> lettersFrom(Store.User u) {
		List<InboxApi.Letter> list = new ArrayList<InboxApi.Letter>();
		// Scans every letter in the store and keeps those whose sender equals u's id, in store
		// order; an empty result is how the tests show a send was blocked.
		for (InboxApi.Letter l : server.store.inbox.letters)
			if (l.sender.equals(u.id))
				list.add(l);
		return list;
	}

	/** Rows of a pull-down list (it has a header and a footer). */
	private static int rows(ListView list) {
		// So an adapter count of 3 means exactly one real row.
		return list.getCount() - 2;
	}

	/** The row at this list position (1 = the first row), as the list draws it. */
	private static View row(ListView list, int position) {
		// Builds a fresh view from the adapter with no view to reuse, so it works whether or not
		// the list has laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	private static void send(View page, String text) {
		((EditText) page.findViewById(R.id.hi_et_sendmessage)).setText(text);
		page.findViewById(R.id.hi_btn_send).performClick();
	}

	@Test
	public void inboxOpensChatWhereLettersGoBothWays() throws Exception {
		letter(other, me, "在吗");
		letter(other, me, "明天上课");
		MyMessageActivity messages = openMessages();
		messages.findViewById(R.id.my_inform_title).performClick();
		ListView inbox = MyInboxMessageFragment.instance().superListView;
		// Two letters from the same user make a single inbox row, and its unread badge counts
		// both: 2.
		waitFor(() -> rows(inbox) == 1);
		assertEquals("2", ((TextView) row(inbox, 1).findViewById(R.id.hi_message_unread_size)).getText().toString());

		// Lowered before the chat opens; the last step relies on a letter sent after opening
		// reaching the list while waitFor is still waiting.
		TinyAssistantBindService.period = 200;
		// The click only records an intent; Robolectric launches nothing, so the test starts
		// InboxDetailsActivity from that intent itself.
		inbox.performItemClick(row(inbox, 1), 1, 1);
		Intent started = shadowOf(messages).getNextStartedActivity();
		assertEquals(InboxDetailsActivity.class.getName(), started.getComponent().getClassName());
		InboxDetailsActivity chat = open(InboxDetailsActivity.class, started);
		ListView list = chat.superListView;
		waitFor(() -> rows(list) == 2);
		// Loading the chat clears the unread count the store keeps for me.
		assertEquals(0, me.message_num);

		send(chat.getWindow().getDecorView(), "");
		// An empty text sends nothing: the store holds no letter from me.
		assertEquals(0, lettersFrom(me).size());
		send(chat.getWindow().getDecorView(), "好的[微笑]");
		// The sent row shows at once, before the server answers; the success toast comes later, so
		// it is waited for.
		assertEquals(3, rows(list));
		waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("好的[微笑]", lettersFrom(me).get(0).content);

		letter(other, me, "不见不散");
		// A letter sent outside the UI while the chat is open must still show up, bringing the
		// list to 4 rows.
		waitFor(() -> rows(list) == 4);
	}

	@Test
	public void assistantWelcomesAndTakesAMessage() {
		MyMessageActivity messages = openMessages();
		messages.findViewById(R.id.my_helper_title).performClick();
		TinyAssistantFragment page = TinyAssistantFragment.instance();
		// The assistant page has one row before anything is sent.
		waitFor(() -> rows(page.superListView) == 1);
		send(page.getView(), "");
		assertEquals(0, lettersFrom(me).size());
		send(page.getView(), "你好");
		assertEquals(2, rows(page.superListView));
		waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Whatever is typed on the assistant page is stored as a letter to receiver 888888.
		assertEquals("888888", lettersFrom(me).get(0).receiver);
	}

	@Test
	public void refusedAssistantMessageSaysSo() {
		// From here on every sendMessage request is answered with failure code 2, so the page has
		// to show the failure toast.
		server.on("inbox/sendMessage", p -> Reply.fail(2, "服务暂停"));
		MyMessageActivity messages = openMessages();
		messages.findViewById(R.id.my_helper_title).performClick();
		TinyAssistantFragment page = TinyAssistantFragment.instance();
		waitFor(() -> rows(page.superListView) == 1);
		send(page.getView(), "你好");
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void letterToAUserWhoRefusesLettersIsNotSent() throws Exception {
		// The recipient's is_send_message flag is set to N through the settings service before the
		// chat opens.
		new UserSettingServiceImpl().updateUserSetting(params("user_id", other.id, "is_send_message", "N"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxDetailsActivity.class)
				.putExtra("statue", 1).putExtra("nickname", other.nickname).putExtra("sender", other.id);
		InboxDetailsActivity chat = open(InboxDetailsActivity.class, intent);
		// the recipient's setting has arrived (what 200)
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(chat, "sendFlag"));
		send(chat.getWindow().getDecorView(), "你好");
		// The refusal toast is checked straight after the click, without waiting, and no letter
		// reaches the store.
		assertEquals("该用户已经禁止接收私信！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lettersFrom(me).size());
	}

	@Test
	public void commentsToMeOpenThePostAndDeleteOne() throws Exception {
		assertEquals(0, new EssayServiceImpl().saveMyEssay(me.id, "春游", "", "", "android").getCode());
		// Reads the new essay's id back from the first page of 10 of my essays.
		String essay = new EssayServiceImpl().getMyEssayList(me.id, "1", "10").getData().get(0).getId();
		for (String text : new String[] {"第一条", "第二条"})
			assertEquals(0, new VideoServiceImpl().publishComment(other.id, essay, "2", text, "", "android").getCode());
		// My reply names the other user, so the counts end at 2 for me and 1 for them.
		assertEquals(0, new VideoServiceImpl().publishComment(me.id, essay, "2", "谢谢", other.id, "android").getCode());
		assertEquals(2, me.comment_num);
		assertEquals(1, other.comment_num);
		MyMessageActivity messages = openMessages();
		ListView list = RecoveryCommentFragment.instance().superListView;
		// No tab is clicked: the comment page is what the messages screen shows first, and loading
		// it resets my count to 0.
		waitFor(() -> rows(list) == 2);
		assertEquals(0, me.comment_num);

		// Position 2 holds the older comment, since after it is deleted the remaining row at
		// position 1 is 第二条.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_delete).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 1);
		assertEquals("第二条", ((TextView) row(list, 1).findViewById(R.id.hi_my_restore_content)).getText().toString());

		// A click on a comment starts the essay detail screen with the essay's id and fromFlag 1.
		list.performItemClick(row(list, 1), 1, 1);
		Intent post = shadowOf(messages).getNextStartedActivity();
		assertEquals(EssayDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(essay, post.getStringExtra("essayId"));
		assertEquals(1, post.getIntExtra("fromFlag", 0));
	}
}
