/*
 * Pixmap that keeps one pixmap per integer state code and forwards image, size and format queries
 * to the one registered for the current state. When no pixmap matches the current state, the
 * queries return null or 0.
 */
package lib.game.framework.impl;

import android.graphics.Bitmap;
import android.util.SparseArray;

import lib.game.framework.Graphics;
import lib.game.framework.Pixmap;

/*
 * Pixmap with multiple states.
 */
public class AndroidStatePixmap implements Pixmap<Bitmap>{
	SparseArray<Pixmap<Bitmap>> pixmaps;
	/**
	 * Starts at 0 rather than the constructor's state code, so that pixmap is selected only if its
	 * code is 0 or after setStatus is called.
	 */
	int currentState;
	
	/*
	 * Contributor is a default pixmap.
	 */
	public AndroidStatePixmap(int stateCode, Pixmap<Bitmap> contributor){
		pixmaps = new SparseArray<Pixmap<Bitmap>>();
		addPixmap(stateCode, contributor);
	}
	
	public void setStatus(int stateCode){
		this.currentState = stateCode;
	}
	
	public int getStatus(){
		return this.currentState;
	}
	
	public void addPixmap(int stateCode, Pixmap<Bitmap> pixmap){
		// Adding a code that already exists replaces its pixmap.
		pixmaps.append(stateCode, pixmap);
	}
	
	@Override
	public Bitmap getImage() {
		Pixmap<Bitmap> pixmap = pixmaps.get(currentState);
		return pixmap != null ? pixmap.getImage():null;
	}
	
	@Override
	public int getWidth() {
		Pixmap<Bitmap> pixmap = pixmaps.get(currentState);
		return pixmap != null ? pixmap.getWidth():0;
	}
	
	@Override
	public int getHeight() {
		Pixmap<Bitmap> pixmap = pixmaps.get(currentState);
		return pixmap != null ? pixmap.getHeight():0;
	}
	
	@Override
	public Graphics.PixmapFormat getFormat() {
		Pixmap<Bitmap> pixmap = pixmaps.get(currentState);
		return pixmap != null ? pixmap.getFormat():null;
	}

	@Override
	public void dispose() {
		//release resources of all pixmaps and clear the container.
		int len = pixmaps.size();
		for(int i = 0; i< len; i++){
			Pixmap<Bitmap> pixmap = pixmaps.valueAt(i);
			pixmap.dispose();
		}
		pixmaps.clear();
	}
}
