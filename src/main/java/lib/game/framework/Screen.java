package lib.game.framework;

/**
 * Base for one game screen that holds the owning Game. Subclasses implement a per-frame update and
 * present, each given the frame's delta time, and the pause, resume and dispose lifecycle.
 */
public abstract class Screen {
	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
