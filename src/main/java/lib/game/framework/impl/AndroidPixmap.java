/*
 * Holds a decoded Bitmap together with the format it was really decoded in; width and height are
 * read straight from the bitmap.
 */
package lib.game.framework.impl;

import android.graphics.Bitmap;

import lib.game.framework.Graphics.PixmapFormat;
import lib.game.framework.Pixmap;

/**
 * Pixmap backed by a Bitmap. dispose recycles the bitmap.
 */
public class AndroidPixmap implements Pixmap<Bitmap> {
	Bitmap bitmap;
	PixmapFormat format;

	public AndroidPixmap(Bitmap bitmap, PixmapFormat format) {
		this.bitmap = bitmap;
		this.format = format;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public PixmapFormat getFormat() {
		return format;
	}

	@Override
	public void dispose() {
		// After recycle the bitmap cannot be drawn, so dispose only when nothing will draw this
		// pixmap again.
		bitmap.recycle();
	}

	@Override
	public Bitmap getImage() {
		return bitmap;
	}
}
