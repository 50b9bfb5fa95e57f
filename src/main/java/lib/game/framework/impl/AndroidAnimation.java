/*
 * Animation whose key frames are pixmaps, with a method that releases every frame.
 */
package lib.game.framework.impl;

import lib.game.framework.Animation;
import lib.game.framework.Pixmap;

public class AndroidAnimation extends Animation<Pixmap<?>>{

	public AndroidAnimation(float frameDuration, Pixmap<?>... keyFrames) {
		super(frameDuration, keyFrames);
	}

	/**
	 * Each slot is set to null once its pixmap has been released.
	 */
	public void dispose(){
		for(int i = 0; i< keyFrames.length; i++){
			keyFrames[i].dispose();
			keyFrames[i] = null;
		}
	}
}
