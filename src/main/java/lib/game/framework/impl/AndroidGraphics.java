package lib.game.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import lib.game.framework.Graphics;
import lib.game.framework.Pixmap;
import lib.game.framework.Text;

/**
 * Draws on the framebuffer bitmap with a Canvas. Pixmaps must hold a Bitmap; one with no image is
 * skipped.
 */
public class AndroidGraphics implements Graphics {
	AssetManager assets;
	Bitmap frameBuffer;
	Canvas canvas;
	Paint paint;
	Paint bitmapPaint;
	Paint textPaint;
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	Matrix matrix = new Matrix();

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		this.canvas = new Canvas(frameBuffer);
		this.paint = new Paint();
		this.bitmapPaint = new Paint();
		this.bitmapPaint.setFilterBitmap(true);
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
	}

	@Override
	public Pixmap<?> newPixmap(String fileName, PixmapFormat format) {
		Config config = null;
		if (format == PixmapFormat.RGB565)
			config = Config.RGB_565;
		else if (format == PixmapFormat.ARGB4444)
			config = Config.ARGB_4444;
		else
			config = Config.ARGB_8888;

		Options options = new Options();
		options.inPreferredConfig = config;

		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = assets.open(fileName);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null)
				throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		// The decoder may not honour the preferred config, so the format follows the bitmap.
		if (bitmap.getConfig() == Config.RGB_565)
			format = PixmapFormat.RGB565;
		else if (bitmap.getConfig() == Config.ARGB_4444)
			format = PixmapFormat.ARGB4444;
		else
			format = PixmapFormat.ARGB8888;

		return new AndroidPixmap(bitmap, format);
	}

	/**
	 * Blends the colour over the framebuffer, so a translucent colour only tints it.
	 */
	@Override
	public void clear(int color) {
		canvas.drawColor(color);
	}

	@Override
	public void drawPixel(int x, int y, int color) {
		paint.setColor(color);
		canvas.drawPoint(x, y, paint);
	}

	@Override
	public void drawLine(int x, int y, int x2, int y2, int color) {
		paint.setColor(color);
		canvas.drawLine(x, y, x2, y2, paint);
	}

	@Override
	public void drawRect(int x, int y, int width, int height, int color) {
		paint.setColor(color);
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public void drawPixmap(Pixmap<?> pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight) {
		Bitmap bitmap = (Bitmap) pixmap.getImage();
		if (bitmap == null)
			return;

		srcRect.set(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		dstRect.set(x, y, x + srcWidth, y + srcHeight);
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
	}

	@Override
	public void drawPixmap(Pixmap<?> pixmap, int x, int y) {
		Bitmap bitmap = (Bitmap) pixmap.getImage();
		if (bitmap == null)
			return;

		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * depth scales x and rate scales y, both about the centre of the pixmap; a negative depth
	 * mirrors it in place.
	 */
	@Override
	public void drawPixmap(Pixmap<?> pixmap, int x, int y, float depth, float rate) {
		Bitmap bitmap = (Bitmap) pixmap.getImage();
		if (bitmap == null)
			return;

		matrix.reset();
		matrix.postScale(depth, rate, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		matrix.postTranslate(x, y);
		bitmapPaint.setAlpha(255);
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
	}

	/**
	 * Scales about the property's scale centre, then rotates by angle degrees about the centre of
	 * the pixmap, with the property's alpha.
	 */
	@Override
	public void drawPixmap(Pixmap<?> pixmap, int x, int y, Property property) {
		Bitmap bitmap = (Bitmap) pixmap.getImage();
		if (bitmap == null)
			return;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		matrix.reset();
		matrix.postScale(property.scaleX, property.scaleY,
				property.scaleCenterX * width, property.scaleCenterY * height);
		matrix.postRotate(property.angle, width / 2.0f, height / 2.0f);
		matrix.postTranslate(x, y);
		// Alpha 0..1 becomes 0..255; values outside are clamped.
		int alpha = (int) (property.alpha * 255);
		bitmapPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
	}

	/**
	 * y is the top of the text, not its baseline.
	 */
	@Override
	public void drawText(Text text, int x, int y) {
		textPaint.setColor(text.color);
		textPaint.setAlpha((int) (Color.alpha(text.color) * text.alpha));
		textPaint.setTextSize(text.size);
		// A null typeface gives the default one.
		textPaint.setTypeface(text.typeface);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		canvas.drawText(text.text, 0, text.text.length(), x, y - metrics.top, textPaint);
	}

	@Override
	public int getWidth() {
		return frameBuffer.getWidth();
	}

	@Override
	public int getHeight() {
		return frameBuffer.getHeight();
	}
}
