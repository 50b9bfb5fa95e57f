/*
 * Holds the two frame animations for four-panel playback, built from pixmaps with a fixed 0.2f
 * passed to AndroidAnimation; waitingAnim and workingAnim stay null until their setters run.
 */
package jp.Velrifen;

import lib.game.framework.impl.AndroidAnimation;
import lib.game.framework.impl.AndroidPixmap;

/**
 * 4コマアニメーションのリソースクラス
 */
public class WorkResource {

	/** アニメーションが始まるまでの画像　(最後の表情をさわっている状態にしとくとハッピーなので) */
	public AndroidAnimation waitingAnim;

	/** 仕事をするアニメーション */
	public AndroidAnimation workingAnim;

	/**
	 * 仕事前の画像
	 *
	 * 最後の表情をさわっている状態にしとくとハッピーなので
	 */
	public void setBeforePixmap(AndroidPixmap... keyFrames) {
		waitingAnim = new AndroidAnimation(0.2f, keyFrames);
	}

	/**
	 * 仕事アニメーション
	 */
	public void setWorkingKeyFrames(AndroidPixmap... keyFrames) {
		workingAnim = new AndroidAnimation(0.2f, keyFrames);
	}
}
