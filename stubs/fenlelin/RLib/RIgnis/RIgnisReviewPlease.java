/* Stand-in for the maker's RLib library (not available): the review-please prompt; keeps its texts and logs, shows nothing. */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.util.Log;

public class RIgnisReviewPlease {

	private String message;
	private String buttonText;

	public RIgnisReviewPlease(Activity activity) {
	}

	public void SetReviewPleaseMsg(String message) {
		this.message = message;
	}

	public void SetReviewButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void ReviewPlease() {
		Log.i("RIgnisReviewPlease", "review prompt (stand-in): " + message + " [" + buttonText + "]");
	}
}
