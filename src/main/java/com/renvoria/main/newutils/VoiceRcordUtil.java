package com.renvoria.main.newutils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.renvoria.main.utils.StringUtils;

import java.io.File;

/**
 * Plays the voice messages of a chat, one at a time.
 */
public class VoiceRcordUtil {

	private static final String TAG = VoiceRcordUtil.class.getSimpleName();

	private MediaPlayer mPlayer;

	/* the voice key or path given to playRecord, while it plays */
	private String mPlayingFilePath;

	/**
	 * Told when the recording wheel of VoicePopupWindow has run to its end.
	 */
	public interface OnWheelProgressOver {
		void onOver();
	}

	public boolean isPlaying() {
		return mPlayer != null;
	}

	public String getmPlayingFilePath() {
		return mPlayingFilePath;
	}

	/**
	 * Plays a voice message: a local file path, an http URL or a key on the file server. Whatever
	 * is playing stops first.
	 */
	public void playRecord(String filePath) {
		stopPlaying();
		if (StringUtils.isBlank(filePath))
			return;
		String source;
		if (filePath.startsWith("http://") || filePath.startsWith("https://") || new File(filePath).exists()) {
			source = filePath;
		} else {
			source = StringUtils.getRenvoRiaUrl(filePath);
		}
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		mPlayingFilePath = filePath;
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mp == mPlayer) {
					mp.start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp == mPlayer) {
					stopPlaying();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.logE(TAG, "play error " + what + "/" + extra + ": " + mPlayingFilePath);
				if (mp == mPlayer) {
					stopPlaying();
				}
				return true;
			}
		});
		try {
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			stopPlaying();
		}
	}

	/**
	 * Stops and releases the player; nothing happens when nothing plays.
	 */
	public void stopPlaying() {
		MediaPlayer player = mPlayer;
		mPlayer = null;
		mPlayingFilePath = null;
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				// not started yet
			}
			player.release();
		}
	}
}
