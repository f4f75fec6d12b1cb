/*
 * Opens VideoDetailsTabActivity with only a "videoId" extra, so the screen fetches the video from
 * the server store itself. Each action is checked against that store: comments and replies land in
 * its comment list, paying lowers the user's coins, and downloads, shares and ratings change the
 * video's fields. Login state comes from login() or, when absent, from the user info cleared in
 * setup, and it decides whether play, download and comment go ahead. open() waits until the
 * comment entry view exists, so later clicks reach a loaded screen.
 */
package com.fenlerel.sxrrt.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.myspace.NewsFeedPublishActivity;
import com.fenlerel.sxrrt.ui.video.VideoBufferPlayingActivity;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.video.business.CommentsManager;
import com.fenlerel.sxrrt.ui.video.business.PublishCommentsActivity;

import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.ui.download.utils.DownLoadLocalManager;
import com.fenlerel.sxrrt.utils.AppTools;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Video details opened by id (as a comment notice opens them): play, collect, rate, comment. */
public class VideoDetailsTest extends VideoTestCase {

	/**
	 * Polling for et_comments is needed because that view exists only after the details have
	 * loaded.
	 */
	private VideoDetailsTabActivity open(VideoApi.Video v) {
		VideoDetailsTabActivity details = start(VideoDetailsTabActivity.class, new Intent().putExtra("videoId", v.id));
		waitFor(() -> details.findViewById(R.id.et_comments) != null);
		return details;
	}

	@Test
	public void commentThenReplyAppearOnTheVideo() throws Exception {
		VideoApi.Video v = video("一次函数");
		Store.User other = login("小红");
		VideoDetailsTabActivity details = open(v);
		assertEquals("一次函数", ((TextView) details.findViewById(R.id.topbar_title)).getText().toString());
		click(details, R.id.et_comments);
		PublishCommentsActivity publish = next(details, PublishCommentsActivity.class);
		// An empty comment is refused with a toast before anything is sent.
		publish.findViewById(R.id.send).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.comments_content)).setText("讲得真好");
		publish.findViewById(R.id.send).performClick();
		waitFor(publish::isFinishing);
		// The publish screen ends with this result code once the server accepted the comment.
		assertEquals(10010, shadowOf(publish).getResultCode());
		VideoApi.Comment c = server.store.video.comments.get(0);
		assertEquals("讲得真好", c.comments);
		// The stored comment carries the logged-in user's id, not a name taken from the screen.
		assertEquals(other.id, c.commenter);

		// the teacher replies to it
		login("王老师二号");
		// statu 1 with the original comment puts the screen in reply mode: its title names the
		// commenter being answered, and the stored reply records that name as reply_object_name.
		PublishCommentsActivity reply = launch(PublishCommentsActivity.class, new Intent()
				.putExtra("comment", toBean(c)).putExtra("id", v.id).putExtra("statu", 1).putExtra("type", "1")).get();
		assertEquals("回复 小红", ((TextView) reply.findViewById(R.id.topbar_title)).getText().toString());
		((EditText) reply.findViewById(R.id.comments_content)).setText("谢谢");
		reply.findViewById(R.id.send).performClick();
		waitFor(reply::isFinishing);
		assertEquals("小红", server.store.video.comments.get(1).reply_object_name);
	}

	/**
	 * Only the commenter's id and name are copied; the reply screen uses them for its title and
	 * for the reply target.
	 */
	private static com.fenlerel.sxrrt.domain.RecoveryCommentBean toBean(VideoApi.Comment c) {
		com.fenlerel.sxrrt.domain.RecoveryCommentBean b = new com.fenlerel.sxrrt.domain.RecoveryCommentBean();
		b.setCommenter(c.commenter);
		b.setCommenter_name(c.commenter_name);
		return b;
	}

	@Test
	public void commentsShownAndLoginAskedToAddOne() throws Exception {
		VideoApi.Video v = video("一次函数");
		// Nine earlier comments plus the two below make eleven, one more than a first page of ten.
		for (int i = 1; i <= 9; i++) {
			VideoApi.Comment old = new VideoApi.Comment();
			old.type = "1";
			old.resource_id = v.id;
			old.commenter_name = "小宋";
			old.comments = "第" + i + "条";
			// Seconds 1 to 9 keep the timestamps distinct and valid for i up to 9.
			old.comment_time = "2014-03-01 09:00:0" + i;
			server.store.video.comments.add(old);
		}
		VideoApi.Comment c = new VideoApi.Comment();
		c.type = "1";
		c.resource_id = v.id;
		c.commenter = teacher.id;
		c.commenter_name = "王老师";
		c.comments = "欢迎提问";
		c.comment_time = "2014-03-02 09:00:00";
		server.store.video.comments.add(c);
		VideoApi.Comment r = new VideoApi.Comment();
		r.type = "1";
		r.resource_id = v.id;
		r.commenter_name = "小唐";
		r.reply_object_name = "小宋";
		r.comments = "同问";
		r.comment_time = "2014-03-02 10:00:00";
		server.store.video.comments.add(r);
		VideoDetailsTabActivity details = open(v);
		// The comment list is found from the root view because it lives in another part of the
		// tabbed screen.
		ListView comments = (ListView) details.findViewById(R.id.et_comments).getRootView().findViewById(R.id.pulldown_refreshview);
		// With 11 comments, row 0 is the header, rows 1 to 10 are the first page and row 11 is the
		// footer, giving 12. The two newest comments lead, so the reply from 10:00 comes before
		// the teacher's comment from 09:00 on the same day.
		waitFor(() -> comments.getAdapter().getCount() == 12 && "小唐 回复 小宋".equals(rowTitle(comments, 1)));
		assertEquals("王老师", rowTitle(comments, 2));
		// the next page joins the list on the screen's thread, when the list is told
		comments.findViewById(R.id.footRelativeLayout).performClick();
		awaitWorkers();
		// Right after the workers finish, the manager's list still holds 10 entries; the adapter
		// reaches 13 rows only afterwards, through the screen's thread.
		assertEquals(10, CommentsManager.instance().getCommentsList().size());
		waitFor(() -> comments.getAdapter().getCount() == 13);
		click(details, R.id.et_comments);
		// With no one logged in, tapping the comment entry opens the login screen instead of the
		// publish screen.
		next(details, LoginActivity.class);
	}

	/** The shown names of a comment row, in their order. */
	private static String rowTitle(ListView list, int position) {
		// The first child of a row view holds the name views.
		ViewGroup names = (ViewGroup) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < names.getChildCount(); i++)
			if (names.getChildAt(i).getVisibility() == View.VISIBLE)
				title.append(title.length() == 0 ? "" : " ").append(((TextView) names.getChildAt(i)).getText());
		return title.toString().trim();
	}

	@Test
	public void relatedVideosPlayFromTheList() throws Exception {
		VideoApi.Video v = video("一次函数");
		// The second video has no url; the related list shows both videos, with the opened one at
		// position 0.
		video("二次函数").video_url = "";
		VideoDetailsTabActivity details = open(v);
		ListView related = (ListView) details.findViewById(R.id.list_view);
		waitFor(() -> related.getAdapter().getCount() == 2);
		related.performItemClick(null, 1, 0);
		assertEquals("该视频为无效的URL", ShadowToast.getTextOfLatestToast());
		// A valid entry starts the player with that video's url in the VideoInfo extra.
		related.performItemClick(null, 0, 0);
		assertEquals(v.video_url, ((VideoInfo) next(details, VideoBufferPlayingActivity.class).getIntent()
				.getSerializableExtra("videoInfo")).getVideo_url());

		// left, then a video with no others to choose from: the earlier video's list goes
		endScreens();
		VideoApi.Video alone = video("三角函数");
		// Another status and its own subject leave no other video to relate to. The list must
		// become empty rather than keep the two rows of the screen ended above.
		alone.status = "0";
		alone.categorys = "23";
		ListView none = (ListView) open(alone).findViewById(R.id.list_view);
		waitFor(() -> none.getAdapter().getCount() == 0);
	}

	@Test
	public void paidVideoPlaysOncePaid() throws Exception {
		VideoApi.Video v = video("二次函数");
		// A price of 3 coins; the newly logged-in user has none yet, so the first try fails.
		v.wx_currency = 3;
		Store.User u = login("小明");
		VideoDetailsTabActivity details = open(v);
		click(details, R.id.play);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "您的微币不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// Download goes through the same pay confirmation, and is refused the same way while coins
		// are short.
		assertDownloadRefused(details, v, true);
		waitFor(() -> "您的微币不足，请充值".equals(ShadowToast.getTextOfLatestToast()));

		// With 5 coins the payment of 3 succeeds, leaving 5 - 3 = 2.
		server.store.setCoins(u.id, 5);
		click(details, R.id.play);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The player starts only once the payment reply has come back, so this waits before taking
		// the started activity.
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		next(details, VideoBufferPlayingActivity.class);
		assertEquals(2, server.store.coins(u.id));
		// paid once: it downloads with no second charge
		click(details, R.id.video_download);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> v.download_times == 1);
		// Still 2: having paid for this video, downloading it charges nothing more.
		assertEquals(2, server.store.coins(u.id));
	}

	/** 下载 takes the same login and pay steps as playing: refused, it saves nothing. */
	private static void assertDownloadRefused(VideoDetailsTabActivity details, VideoApi.Video v, boolean paid) {
		// Storage is mounted so that any refusal comes from the login or pay step, not from a
		// missing SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(details, R.id.video_download);
		if (paid)
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Neither the start toast nor a file under the save path may appear.
		assertFalse(ShadowToast.showedToast("开始下载：" + v.title));
		assertFalse(new File(AppTools.getVideoSavePath(), v.video_name).exists());
	}

	@Test
	public void loginOnlyVideoAsksForLogin() throws Exception {
		VideoApi.Video v = video("三角形");
		// Login is required to play, and setup left no one logged in.
		v.is_login_play = "Y";
		VideoDetailsTabActivity details = open(v);
		click(details, R.id.play);
		assertEquals("该视频需要登录才能播放，请先登录！", ShadowToast.getTextOfLatestToast());
		// Nothing is started; the toast is the only response.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		ShadowToast.reset();
		assertDownloadRefused(details, v, false);
		assertEquals("该视频需要登录才能播放，请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectOnceAndRate() throws Exception {
		VideoApi.Video v = video("圆");
		login("小明");
		VideoDetailsTabActivity details = open(v);
		click(details, R.id.video_collect);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second collect is answered by the server with the already-collected toast instead of a
		// second entry.
		click(details, R.id.video_collect);
		waitFor(() -> "您已收藏过该视频".equals(ShadowToast.getTextOfLatestToast()));

		click(details, R.id.video_grade);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((android.widget.RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
		dialog.findViewById(R.id.okButton).performClick();
		waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		// This is the video's only rating, so its score equals the 4 given.
		assertEquals(4f, v.score, 0.01);
		// left before the reply comes: it still shows
		click(details, R.id.video_collect);
		// The screen is destroyed before the collect reply arrives; the test requires its toast to
		// show anyway.
		endScreens();
		waitFor(() -> "您已收藏过该视频".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloadIsKeptLocally() throws Exception {
		VideoApi.Video v = video("圆");
		VideoDetailsTabActivity details = open(v);
		click(details, R.id.video_download);
		// Without mounted external storage, download is refused at once.
		assertEquals("SD卡不存在，无法下载！", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(details, R.id.video_download);
		// The server counts one download, and the local record keeps the video's url.
		waitFor(() -> v.download_times == 1);
		LocalDownInfo d = DownLoadLocalManager.getInstance().getDownLoadVideoList().get(0);
		assertEquals(v.video_url, d.getVideoUrl());
		// 4096 bytes is the size video() wrote on the server, so the whole file was saved.
		assertEquals(4096, new File(AppTools.getVideoSavePath(), v.video_name).length());
	}

	@Test
	public void shareToEssayAndBySms() throws Exception {
		VideoApi.Video v = video("圆");
		login("小明");
		VideoDetailsTabActivity details = open(v);
		// The share popup is reached through the view with id search.
		click(details, R.id.search);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.relative_suibi).performClick();
		Intent essay = next(details, NewsFeedPublishActivity.class).getIntent();
		assertEquals("圆", essay.getStringExtra("videoName"));
		click(details, R.id.search);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hi_dialog_mms).performClick();
		Intent sms = shadowOf(details).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		// The SMS intent uses the smsto: scheme and puts the video's title into its body text.
		assertEquals("我正在使用人人通客户端观看圆视频", sms.getStringExtra("sms_body"));
		// Each of the two shares is reported, so the server's counter reaches 2.
		waitFor(() -> v.share_times == 2);
	}

	@Test
	public void unknownVideoSaysSo() throws Exception {
		VideoApi.Video v = video("圆");
		// The id was valid but the video is gone from the store, so loading by id fails and the
		// screen says so in a toast.
		server.store.video.videos.clear();
		start(VideoDetailsTabActivity.class, new Intent().putExtra("videoId", v.id));
		waitFor(() -> "该视频不存在！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
