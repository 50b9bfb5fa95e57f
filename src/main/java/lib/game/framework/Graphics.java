/*
 * Drawing interface for pixmaps, primitives and text, with a choice of pixel formats. Property
 * groups per-draw settings for the overload of drawPixmap that takes one.
 */
package lib.game.framework;

public interface Graphics {
	public static enum PixmapFormat {
		ARGB8888, ARGB4444, RGB565
	}
	
	/**
	 * Mutable holder for one draw call's transparency, rotation, scale and scale origin. It can be
	 * reused across calls by resetting it.
	 */
	public static class Property {
		public float alpha;
		public int angle;
		public float scaleX;
		public float scaleY;
		public float scaleCenterX;
		public float scaleCenterY;
		
		public Property() {
			reset();
		}
		
		/**
		 * Restores alpha 1, angle 0, scale 1 on both axes and a scale centre of 0.5, 0.5. It
		 * returns this, so a call can be chained, as in prop.reset().angle = 90.
		 */
		public Property reset() {
			alpha = 1.0f;
			angle = 0;
			scaleX = 1.0f;
			scaleY = 1.0f;
			scaleCenterX = 0.5f;
			scaleCenterY = 0.5f;
			
			return this;
		}

	}

	public Pixmap<?> newPixmap(String name, PixmapFormat format);

	public void clear(int color);

	public void drawPixel(int x, int y, int color);

	public void drawLine(int x, int y, int x2, int y2, int color);

	public void drawRect(int x, int y, int width, int height, int color);

	public void drawPixmap(Pixmap<?> pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight);

	public void drawPixmap(Pixmap<?> pixmap, int x, int y);
	
	public void drawPixmap(Pixmap<?> pixmap, int x, int y, float depth, float rate);
	
	public void drawPixmap(Pixmap<?> pixmap, int x, int y, Property property);
	
	public void drawText(Text text, int x, int y);

	public int getWidth();

	public int getHeight();
}
