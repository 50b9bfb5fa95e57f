/*
 * Specializes the framework animation so its key frames are texture regions.
 */
package lib.game.framework.gl;

public class Animation extends lib.game.framework.Animation<TextureRegion>{

	public Animation(float frameDuration, TextureRegion... keyFrames) {
		super(frameDuration, keyFrames);
	}
}
