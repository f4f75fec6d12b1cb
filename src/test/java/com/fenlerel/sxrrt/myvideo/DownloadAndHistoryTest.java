/*
 * Tests the downloads tab screen and the play history list against the local database kept by
 * DownLoadLocalManager and PlayHistoryManager, which MyVideoTestCase resets before each test.
 * Records are written as the app would store them, with a real file on disk for a finished
 * download. The tests then follow a row into VideoBufferPlayingActivity and check the address the
 * player's VideoView is given.
 */
package com.fenlerel.sxrrt.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.server.Store;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.download.DownLoadTabActivity;
import com.fenlerel.sxrrt.ui.download.utils.DownLoadLocalManager;
import com.fenlerel.sxrrt.ui.tinystudy.PlayHistoryActivity;
import com.fenlerel.sxrrt.ui.video.VideoBufferPlayingActivity;
import com.fenlerel.sxrrt.ui.video.business.PlayHistoryManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** My downloads and my play history. */
public class DownloadAndHistoryTest extends MyVideoTestCase {

	/** The rows of the download list on the given tab's page. */
	private static ListView page(DownLoadTabActivity a, int tab) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager);
		pager.setCurrentItem(tab);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
			// Pages are told apart by their no-data text: the one containing 您还没有下载 is taken as
			// tab 0, the finished downloads, and the other as tab 1.
			boolean complete = ((TextView) pager.getChildAt(i).findViewById(R.id.no_data)).getText().toString().contains("您还没有下载");
			if (complete == (tab == 0))
				return list;
		}
		// Reached when no child of the pager matches the tab asked for.
		throw new AssertionError("no page " + tab);
	}

	private static String name(ListView list, int row) {
		// Reads the adapter's item directly; these lists have no header, so row 0 is the first
		// entry.
		return ((LocalDownInfo) list.getAdapter().getItem(row)).getVideoName();
	}

	@Test
	public void downloadedPlaysAndDeletesDownloadingIsListed() throws Exception {
		Store.User teacher = server.store.addUser("t@sxrrt.cn", "x", "王老师");
		VideoApi.Video v = video("一次函数", teacher), w = video("二次函数", teacher);
		// a finished download, as the details screen's download records it
		LocalDownInfo done = new LocalDownInfo();
		done.setVideoId(v.id);
		done.setVideoName(v.title);
		done.setVideoUrl(v.video_url);
		DownLoadLocalManager.getInstance().saveVideoInfo(done);
		// The file goes where the app looks for saved videos, under the server's video_name; its
		// 4096 zero bytes only have to exist.
		File file = new File(AppTools.getFileFullName(AppTools.getVideoSavePath(), v.video_name));
		Files.write(file.toPath(), new byte[4096]);

		// the notification of a running download opens the downloading tab
		VideoInfo running = new VideoInfo();
		running.setId(w.id);
		running.setTitle(w.title);
		running.setVideo_url(w.video_url);
		DownLoadTabActivity a = start(DownLoadTabActivity.class, new Intent().putExtra("videoInfo", running));
		// A videoInfo extra in the intent makes the screen open on tab 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		ListView downloading = page(a, 1);
		assertEquals(1, downloading.getAdapter().getCount());
		assertEquals("二次函数", name(downloading, 0));

		ListView downloaded = page(a, 0);
		assertEquals("一次函数", name(downloaded, 0));
		// The click only records the player's intent; the test then starts the player from it.
		downloaded.performItemClick(null, 0, 0);
		Intent play = started(a, VideoBufferPlayingActivity.class);
		VideoBufferPlayingActivity player = start(VideoBufferPlayingActivity.class, play);
		// a local file plays at once, without asking about the network
		assertEquals(file.getPath(), shadowOf((VideoView) player.findViewById(R.id.buffer)).getVideoURIString());

		// The long press returns true, so it is consumed and no click follows.
		assertTrue(downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, null, 0, 0));
		confirmDelete();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// One deletion removes the file from disk, the record from the database and the row from
		// the adapter.
		assertFalse(file.exists());
		assertEquals(0, DownLoadLocalManager.getInstance().getDownLoadVideoList().size());
		assertEquals(0, downloaded.getAdapter().getCount());
	}

	private PlayHistoryVideo played(VideoApi.Video v, String status, long position) {
		// Writes one play-history record for me with a status and a last position in milliseconds;
		// only the database changes.
		PlayHistoryVideo h = new PlayHistoryVideo();
		h.setUserId(me.id);
		h.setVideoId(v.id);
		h.setVideoName(v.title);
		h.setVideoUrl(v.video_url);
		h.setUploadtime(v.upload_time);
		h.setCurrPlayTime(position);
		h.setPlayStatus(status);
		PlayHistoryManager.instance().insertPlayHistoryVideo(h);
		return h;
	}

	@Test
	public void historyContinuesFromTheStoredPosition() throws Exception {
		Store.User teacher = server.store.addUser("t@sxrrt.cn", "x", "王老师");
		VideoApi.Video v = video("一次函数", teacher), w = video("二次函数", teacher);
		// v is finished ("yes") at 0, w unfinished ("no") at 5000 ms.
		played(v, "yes", 0);
		played(w, "no", 5000);
		// the player leaves the point it stopped at
		AppConfig.setVideoParams(w.id, 5000);
		PlayHistoryActivity a = start(PlayHistoryActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// newest first: the unfinished one offers 继续播放, the finished one 重播
		View unfinished = list.getAdapter().getView(0, null, list), finished = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, unfinished.findViewById(R.id.connect_play).getVisibility());
		assertEquals(View.GONE, unfinished.findViewById(R.id.re_paly).getVisibility());
		assertEquals(View.VISIBLE, finished.findViewById(R.id.re_paly).getVisibility());
		// The row shows only the day part of the video's upload_time, without the clock time.
		assertEquals("2014-03-01", ((TextView) unfinished.findViewById(R.id.watch_position)).getText().toString());

		unfinished.findViewById(R.id.connect_play).performClick();
		VideoBufferPlayingActivity player = start(VideoBufferPlayingActivity.class, started(a, VideoBufferPlayingActivity.class));
		// the host's network is mobile: the player asks first
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		VideoView view = (VideoView) player.findViewById(R.id.buffer);
		// Waits until the player has been given w's remote URL.
		waitFor(() -> w.video_url.equals(shadowOf(view).getVideoURIString()));
		// Robolectric's VideoView never prepares media, so the test prepares its own MediaPlayer,
		// registered as 60000 ms long, and hands it to the view's prepared listener.
		MediaPlayer mp = new MediaPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(w.video_url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		mp.setDataSource(w.video_url);
		mp.prepare();
		shadowOf(view).getOnPreparedListener().onPrepared(mp);
		// Once prepared, the player seeks to the stored 5000 ms.
		waitFor(() -> mp.getCurrentPosition() == 5000);
	}
}
