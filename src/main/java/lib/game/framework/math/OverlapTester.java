package lib.game.framework.math;

/**
 * Hit tests between points and rectangles. A point on an edge counts as inside.
 */
public class OverlapTester {
	public static boolean overlapRectangles(Rectangle r1, Rectangle r2) {
		return r1.lowerLeft.x < r2.lowerLeft.x + r2.width
				&& r1.lowerLeft.x + r1.width > r2.lowerLeft.x
				&& r1.lowerLeft.y < r2.lowerLeft.y + r2.height
				&& r1.lowerLeft.y + r1.height > r2.lowerLeft.y;
	}

	public static boolean pointInRectangle(Rectangle r, Vector2 p) {
		return pointInRectangle(r, p.x, p.y);
	}

	public static boolean pointInRectangle(Rectangle r, float x, float y) {
		return r.lowerLeft.x <= x && r.lowerLeft.x + r.width >= x
				&& r.lowerLeft.y <= y && r.lowerLeft.y + r.height >= y;
	}
}
