/*
 * Factory for playable audio, creating long-form music or short sounds from a file name.
 */
package lib.game.framework;

public interface Audio {
	public Music newMusic(String file);

	public Sound newSound(String file);
}
