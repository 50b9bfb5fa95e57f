package lib.game.framework;

/**
 * Sized image with a pixel format, wrapping a platform image of type T.
 */
public interface Pixmap<T> {
	public int getWidth();

	public int getHeight();

	public Graphics.PixmapFormat getFormat();

	public abstract void dispose();
	public T getImage();
}
