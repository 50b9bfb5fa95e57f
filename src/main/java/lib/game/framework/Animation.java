package lib.game.framework;

/**
 * Key frames shown frameDuration seconds each, either looping or held on the last frame.
 */
public class Animation<T> {
	public static final int ANIMATION_NONLOOPING = 1;

	protected final T[] keyFrames;
	final float frameDuration;

	public Animation(float frameDuration, T... keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}

	public T getKeyFrame(float stateTime, int mode) {
		int frameNumber = (int) (stateTime / frameDuration);

		if (mode == ANIMATION_NONLOOPING) {
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		} else {
			frameNumber = frameNumber % keyFrames.length;
		}
		return keyFrames[frameNumber];
	}
}
