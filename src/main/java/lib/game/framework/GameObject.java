package lib.game.framework;

import lib.game.framework.math.Rectangle;
import lib.game.framework.math.Vector2;

/**
 * Object with a position and bounds centred on it.
 */
public class GameObject {
	public final Vector2 position;
	public final Rectangle bounds;

	public GameObject(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
	}
}
