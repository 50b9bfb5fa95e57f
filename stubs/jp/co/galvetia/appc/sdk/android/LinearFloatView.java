/* Stand-in for the appC ad SDK (not available): a float view, a text on a coloured background. */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearFloatView extends LinearLayout {

	private static final int PINK = 0xFFFFC0CB;
	private static final int LIGHT_GRAY = 0xFFD3D3D3;

	private final TextView textView;

	public LinearFloatView(Context context, String text, String color) {
		super(context);
		textView = new TextView(context);
		textView.setText(text);
		textView.setBackgroundColor(toColor(color));
		addView(textView);
	}

	/** Color.parseColor, with "pink" and unknown names mapped to fixed colours. */
	private static int toColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return "pink".equalsIgnoreCase(color) ? PINK : LIGHT_GRAY;
		}
	}
}
