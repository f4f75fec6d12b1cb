/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * android.widget.VideoView with Vitamio's listener types: each callback hands on the prepared
 * android.media.MediaPlayer wrapped in io.vov.vitamio.MediaPlayer.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the buffering listener can only be set on the player once it is prepared
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						if (onBufferingUpdateListener != null) {
							onBufferingUpdateListener.onBufferingUpdate(new MediaPlayer(mp), percent);
						}
					}
				});
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(new MediaPlayer(mp));
				}
			}
		});
	}

	/** Vitamio shows the name in its controller; the platform controller has no title */
	public void setVideoName(String name) {
	}

	/** the platform view always fits the video inside the view */
	public void setVideoLayout(int layout, float aspectRatio) {
		requestLayout();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return l.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				l.onCompletion(new MediaPlayer(mp));
			}
		});
	}
}
