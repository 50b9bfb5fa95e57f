/*
 * Wraps one MediaPlayer for a music asset and tracks whether it is prepared. The constructor
 * prepares it at once. stop and the end of a track both stop the player and clear isPrepared, so
 * play prepares again before it starts. The lock covers the prepare and start path and both stop
 * paths, because completion arrives as a callback.
 */
package lib.game.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

import lib.game.framework.Music;

/**
 * Music played by a MediaPlayer. isPrepared is false while the player is stopped, so play
 * prepares it again first.
 */
public class AndroidMusic implements Music, OnCompletionListener {
	MediaPlayer mediaPlayer;
	boolean isPrepared = false;

	public AndroidMusic(AssetFileDescriptor assetDescriptor) {
		mediaPlayer = new MediaPlayer();
		try {
			// The offset and length select this asset's bytes within the file that the descriptor
			// points into.
			mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(),
					assetDescriptor.getLength());
			mediaPlayer.prepare();
			isPrepared = true;
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			throw new RuntimeException("Couldn't load music", e);
		}
	}

	@Override
	public void play() {
		// A paused player is still prepared, so the start below resumes it.
		if (mediaPlayer.isPlaying())
			return;

		try {
			synchronized (this) {
				if (!isPrepared) {
					mediaPlayer.prepare();
					isPrepared = true;
				}
				mediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		synchronized (this) {
			if (isPrepared) {
				mediaPlayer.stop();
				isPrepared = false;
			}
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	@Override
	public void setLooping(boolean isLooping) {
		mediaPlayer.setLooping(isLooping);
	}

	@Override
	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public boolean isStopped() {
		// True after stop, or after a track that does not loop has ended, until play prepares it
		// again.
		return !isPrepared;
	}

	@Override
	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}

	@Override
	public void dispose() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		// After release the player cannot be used again, so no other method may be called on this
		// object.
		mediaPlayer.release();
	}

	/**
	 * A finished track is stopped, so the next play prepares it again.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		synchronized (this) {
			mediaPlayer.stop();
			isPrepared = false;
		}
	}
}
