/*
 * Mutable 2D vector for positions, velocities and rectangle corners. The changing methods work in
 * place, so use the copy constructor first when the original must be kept.
 */
package lib.game.framework.math;

/**
 * 2D vector. The changing methods return this so calls can be chained.
 */
public class Vector2 {
	/**
	 * Multiply degrees by this to get radians, e.g. 90 * TO_RADIANS is about 1.5708.
	 */
	public static final float TO_RADIANS = (1 / 180.0f) * (float) Math.PI;
	public static final float TO_DEGREES = (1 / (float) Math.PI) * 180;
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
		return this;
	}

	public Vector2 add(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}

	public Vector2 sub(float x, float y) {
		this.x -= x;
		this.y -= y;
		return this;
	}

	public Vector2 sub(Vector2 other) {
		this.x -= other.x;
		this.y -= other.y;
		return this;
	}

	public Vector2 mul(float scalar) {
		this.x *= scalar;
		this.y *= scalar;
		return this;
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle from the x axis in degrees, 0 to 360.
	 */
	public float angle() {
		// atan2 gives -180 to 180; adding 360 to negatives turns (0,-1) from -90 into 270.
		float angle = (float) Math.atan2(y, x) * TO_DEGREES;
		if (angle < 0)
			angle += 360;
		return angle;
	}

	/**
	 * Rotates counterclockwise by angle degrees.
	 */
	public Vector2 rotate(float angle) {
		float rad = angle * TO_RADIANS;
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);

		// Both results are computed before either is assigned, so newY still uses the old x.
		// Example: (1,0) rotated by 90 becomes about (0,1).
		float newX = this.x * cos - this.y * sin;
		float newY = this.x * sin + this.y * cos;

		this.x = newX;
		this.y = newY;
		return this;
	}
}
