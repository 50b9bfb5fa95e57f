package lib.game.framework;

import lib.game.framework.math.Vector2;

/**
 * GameObject that moves; velocity starts at zero.
 */
public class DynamicGameObject extends GameObject {
	public final Vector2 velocity;

	public DynamicGameObject(float x, float y, float width, float height) {
		super(x, y, width, height);
		velocity = new Vector2();
	}
}
