package lib.game.framework;

/**
 * Short sound that plays at a given volume.
 */
public interface Sound {
	public void play(float volume);

	public abstract void dispose();
}
