/*
 * Controls a piece of music: playback, looping, volume and state queries, plus dispose to release
 * it.
 */
package lib.game.framework;

public interface Music {
	public void play();

	public void stop();

	public void pause();

	public void setLooping(boolean looping);

	public void setVolume(float volume);

	public boolean isPlaying();

	public boolean isStopped();

	public boolean isLooping();

	public abstract void dispose();
}
