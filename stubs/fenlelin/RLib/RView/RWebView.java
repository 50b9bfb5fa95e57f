/* Stand-in for the maker's RLib library (not available): wraps an android.webkit.WebView. */
package fenlelin.RLib.RView;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public class RWebView {

	private final WebView webView;

	/** type changes nothing here. */
	public RWebView(Context context, int type) {
		webView = new WebView(context);
	}

	public WebView getWebView() {
		return webView;
	}

	/** The view to add to a layout: the WebView itself. */
	public View getView() {
		return webView;
	}
}
