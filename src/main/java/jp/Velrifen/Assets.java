/*
 * Loads the game's shared music, meow sounds and font into static fields, and plays a random meow
 * on request. load must run before playMeow, because the sound slots stay null until then.
 */
package jp.Velrifen;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Locale;
import java.util.Random;

import lib.game.framework.Audio;
import lib.game.framework.Game;
import lib.game.framework.Music;
import lib.game.framework.Sound;
import lib.game.framework.impl.AndroidGame;

public class Assets {

	public static Music mainBgm;
	public static Music feverBgm;
	public static Music comicBgm;
	public static Music endingBgm;
	public static Music levelUpBgm;
	public static Typeface typeface;

	public static Random rand = new Random();
	public static Sound[] meow = new Sound[4];

	public static void load(Game game) {
		Audio audio = game.getAudio();
		mainBgm = audio.newMusic("sounds/main_bgm.mp3");
		mainBgm.setLooping(true);
		feverBgm = audio.newMusic("sounds/fever_bgm.mp3");
		feverBgm.setLooping(true);
		comicBgm = audio.newMusic("sounds/comic_bgm.mp3");
		comicBgm.setLooping(true);
		endingBgm = audio.newMusic("sounds/ending_bgm.mp3");
		endingBgm.setLooping(true);
		levelUpBgm = audio.newMusic("sounds/levelup_se.mp3");
		levelUpBgm.setLooping(true);

		// File numbers start at 3, so the four slots hold voice_se_3 to voice_se_6.
		for (int i = 0; i < meow.length; i++) {
			meow[i] = audio.newSound(String.format(Locale.US, "sounds/voice_se_%d.mp3",
					i + 3));
		}

		// Requires the game to be an AndroidGame, because the font is read through its asset
		// manager.
		AssetManager am = ((AndroidGame) game).getAssets();
		typeface = Typeface.createFromAsset(am, "fonts/TanukiMagic.ttf");
	}

	public static void playMeow() {
		meow[rand.nextInt(meow.length)].play(100);
	}
}
