/*
 * Measures a text's drawn size by copying its alpha, size, color and typeface into a private Paint
 * before each query.
 */
package lib.game.framework.impl;

import android.graphics.Paint;

import lib.game.framework.Text;

public class AndroidText extends Text{
	private Paint paint = new Paint();
	
	public AndroidText(CharSequence text){
		super(text);
	}
	
	@Override
	public int getWidth(){
		setupPaint();
		return (int) paint.measureText(text.toString());
	}
	
	@Override
	public int getHeight(){
		setupPaint();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Height spans the font's full top-to-bottom extent, not just the glyphs of this string.
		return (int) (metrics.bottom - metrics.top);
	}
	
	/**
	 * Applies the current text attributes to the paint before measuring.
	 */
	private void setupPaint(){
		paint.setAlpha((int) (this.alpha * 255));
		paint.setTextSize(this.size);
		paint.setColor(this.color);
		if(this.typeface != null)
			paint.setTypeface(typeface);
	}
}
