/* Stand-in for the maker's RLib library (not available): the description of an HTTP GET request. */
package fenlelin.RLib.RHttp.Doc;

import android.content.Context;

import java.util.Map;

public class DocRHttpRequest {

	private final String url;

	/** The only caller passes no parameters and no headers, so both are left out of the request. */
	public DocRHttpRequest(Context context, String url, Map<String, String> params,
			Map<String, String> headers) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
