package lib.game.framework.gl;

// Placeholder type for gl.Animation key frames; the OpenGL renderer is not part of this game.
public class TextureRegion {
}
