/*
 * Touch listener for a view that also reports per-pointer down state, coordinates and buffered
 * touch events.
 */
package lib.game.framework.impl;

import android.view.View;

import java.util.List;

import lib.game.framework.Input;

public interface TouchHandler extends View.OnTouchListener{
	public boolean isTouchDown(int pointer);
	
	public int getTouchX(int pointer);
	
	public int getTouchY(int pointer);
	
	public List<Input.TouchEvent> getTouchEvents();
}
