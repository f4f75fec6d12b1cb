/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * Wraps the android.media.MediaPlayer that android.widget.VideoView prepared.
 */
package io.vov.vitamio;

public class MediaPlayer {

	public static final int VIDEOQUALITY_HIGH = 16;
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	// android.media never reports a download rate
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	/** android.media plays at normal speed; only 1.0 is ever asked for */
	public void setPlaybackSpeed(float speed) {
	}

	/** android.media decodes at the stream's own quality */
	public void setVideoQuality(int quality) {
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
