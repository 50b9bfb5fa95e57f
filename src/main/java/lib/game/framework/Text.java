/*
 * Mutable text to draw, with colour, size, alpha and typeface. Subclasses supply its measured
 * width and height.
 */
package lib.game.framework;

import android.graphics.Typeface;

public abstract class Text {
	public CharSequence text;
	public int color;
	public int size;
	public float alpha;
	public Typeface typeface;

	public Text(CharSequence text) {
		// reset runs first, so every field except text gets its default before the given text
		// replaces the empty string.
		reset();
		this.text = text;
	}

	public abstract int getWidth();
	public abstract int getHeight();
	
	public void reset() {
		this.text = "";
		// ARGB value for opaque black.
		this.color = 0xff000000;
		this.size = 24;
		this.alpha = 1.0f;
		this.typeface = null;
	}

}
