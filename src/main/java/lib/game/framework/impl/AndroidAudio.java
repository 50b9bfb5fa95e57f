package lib.game.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import lib.game.framework.Audio;
import lib.game.framework.Music;
import lib.game.framework.Sound;

/**
 * Loads music into MediaPlayers and sounds into one shared SoundPool, both from assets.
 */
public class AndroidAudio implements Audio {
	AssetManager assets;
	SoundPool soundPool;

	/**
	 * The volume keys of the activity control the music stream.
	 */
	public AndroidAudio(Activity activity) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public Music newMusic(String file) {
		try {
			AssetFileDescriptor afd = assets.openFd(file);
			// The player and the pool keep their own copy of the descriptor.
			Music music = new AndroidMusic(afd);
			afd.close();
			return music;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + file + "'");
		}
	}

	@Override
	public Sound newSound(String file) {
		try {
			AssetFileDescriptor afd = assets.openFd(file);
			int soundId = soundPool.load(afd, 0);
			afd.close();
			return new AndroidSound(soundPool, soundId);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + file + "'");
		}
	}
}
