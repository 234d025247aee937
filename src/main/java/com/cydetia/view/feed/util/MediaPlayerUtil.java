package com.cydetia.view.feed.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.baosws.R;

/**
 * Plays one voice clip at a time. While it plays, its button shows "stop" and its level view
 * animates (an animation drawable) and is selected; when it ends, is stopped or another clip
 * starts, both go back. Playing the clip that is playing stops it.
 */
public class MediaPlayerUtil {

	private static final String TAG = "MediaPlayerUtil";

	private static MediaPlayer player;
	private static String playingPath;
	private static ImageView playingButton;
	private static ImageView playingLevel;

	/** Plays the clip at path (or stops it if it is the one playing). */
	public static synchronized void play(Context context, String path, ImageView button, ImageView level) {
		boolean same = path != null && path.equals(playingPath) && player != null;
		stop();
		if (same || path == null || path.length() == 0) {
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
		} catch (Exception e) {
			Logger.E(TAG, e);
			mp.release();
			reset(button, level);
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer finished) {
				synchronized (MediaPlayerUtil.class) {
					if (finished == player) {
						stop();
					} else {
						finished.release();
					}
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer failed, int what, int extra) {
				synchronized (MediaPlayerUtil.class) {
					if (failed == player) {
						stop();
					}
				}
				return true;
			}
		});
		player = mp;
		playingPath = path;
		playingButton = button;
		playingLevel = level;
		mp.start();
		if (button != null) {
			button.setImageResource(R.drawable.button_stop);
		}
		if (level != null) {
			level.setSelected(true);
			Drawable d = level.getDrawable();
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).start();
			}
		}
	}

	/** Stops the clip that is playing, if any. */
	public static synchronized void stop() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				// already stopped
			}
			player.release();
			player = null;
		}
		reset(playingButton, playingLevel);
		playingPath = null;
		playingButton = null;
		playingLevel = null;
	}

	/** Whether the clip at path is playing. */
	public static synchronized boolean isPlaying(String path) {
		return player != null && path != null && path.equals(playingPath);
	}

	private static void reset(ImageView button, ImageView level) {
		if (button != null) {
			button.setImageResource(R.drawable.button_play);
		}
		if (level != null) {
			level.setSelected(false);
			Drawable d = level.getDrawable();
			if (d instanceof AnimationDrawable) {
				((AnimationDrawable) d).stop();
				((AnimationDrawable) d).selectDrawable(0);
			}
		}
	}
}
