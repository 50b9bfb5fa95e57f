/* Stand-in for the maker's RLib library (not available): the ad web view client, a plain WebViewClient. */
package fenlelin.RLib.RIgnis;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RIgnisAdWebViewClient2 extends WebViewClient {

	public RIgnisAdWebViewClient2(WebView webView, Activity activity) {
		Log.d("RIgnisAdWebViewClient2", "ad web view client (stand-in)");
	}
}
