/*
 * Runs VideoBufferPlayingActivity under Robolectric's shadow VideoView and MediaPlayer, which play
 * nothing. The test therefore fires the view's prepared and completion listeners by hand with a
 * MediaPlayer it prepares itself. The resume point is stored beforehand through
 * AppConfig.setVideoParams, and the video reaches the player as a VideoInfo in the "videoInfo"
 * extra. After a play, the tests check the server's play count, the local play history and the
 * stored play time.
 */
package com.fenlerel.sxrrt.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.server.VideoApi;
import com.fenlerel.sxrrt.ui.video.VideoBufferPlayingActivity;
import com.fenlerel.sxrrt.ui.video.business.PlayHistoryManager;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The player: prepare, resume at the stored point, completion (play count and history). */
public class PlayerTest extends VideoTestCase {

	/**
	 * Only id, title and url are copied; the player gets nothing else about the video from this
	 * extra.
	 */
	private static VideoInfo info(VideoApi.Video v) {
		VideoInfo i = new VideoInfo();
		i.setId(v.id);
		i.setTitle(v.title);
		i.setVideo_url(v.video_url);
		return i;
	}

	@Test
	public void resumesThenRecordsTheFinishedPlay() throws Exception {
		VideoApi.Video v = video("一次函数");
		login("小明");
		// Stores a resume point of 5000 ms for this video id; the prepared listener is expected to
		// seek there.
		AppConfig.setVideoParams(v.id, 5000);
		VideoBufferPlayingActivity player = start(VideoBufferPlayingActivity.class, new Intent().putExtra("videoInfo", info(v)));
		// the host's network is mobile: the player asks first
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		VideoView view = (VideoView) player.findViewById(R.id.buffer);
		ShadowVideoView shadow = shadowOf(view);
		// The player sets the URI on its VideoView only after the mobile-network dialog is
		// confirmed, so this waits for it.
		waitFor(() -> v.video_url.equals(shadow.getVideoURIString()));

		MediaPlayer mp = new MediaPlayer();
		// A shadow MediaPlayer can prepare a source only once media info is registered for it:
		// here a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.video_url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		mp.setDataSource(v.video_url);
		mp.prepare();
		// The player's own listener receives the prepared player, and its seek to the stored 5000
		// ms shows up as mp's current position.
		shadow.getOnPreparedListener().onPrepared(mp);
		waitFor(() -> mp.getCurrentPosition() == 5000);

		// Duration and position are both put at 60000 so that, at completion, the player sees the
		// video as played to its end.
		shadow.setDuration(60000);
		view.seekTo(60000);
		// Completion finishes the screen, raises the server's play_times from 0 to 1, adds one
		// history entry with play status "yes" and resets the stored play time to 0.
		shadow.getOnCompletionListener().onCompletion(mp);
		assertTrue(player.isFinishing());
		waitFor(() -> v.play_times == 1);
		List<PlayHistoryVideo> history = PlayHistoryManager.instance().getWatchVideoList();
		assertEquals(1, history.size());
		assertEquals("yes", history.get(0).getPlayStatus());
		assertEquals(0, AppConfig.getPlayTime());
	}

	@Test
	public void declinedOnMobileCountsNoPlay() throws Exception {
		VideoApi.Video v = video("一次函数");
		AppConfig.setVideoParams(v.id, 5000);
		start(VideoBufferPlayingActivity.class, new Intent().putExtra("videoInfo", info(v)));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// endScreens destroys the player and awaitWorkers lets any background request finish. Only
		// then can a play count of 0 and the untouched 5000 ms prove that nothing was recorded.
		endScreens();
		awaitWorkers();
		assertEquals(0, v.play_times);
		assertEquals(5000, AppConfig.getPlayTime());
	}

	@Test
	public void emptyUrlIsRefused() {
		// The VideoInfo has an id but no url, which the player refuses with a toast instead of
		// playing.
		VideoInfo i = new VideoInfo();
		i.setId("9");
		start(VideoBufferPlayingActivity.class, new Intent().putExtra("videoInfo", i));
		assertEquals("视频URL无效！", ShadowToast.getTextOfLatestToast());
	}
}
