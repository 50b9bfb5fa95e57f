/* Stand-in for the maker's RLib library (not available): the description of an HTTP GET request. */
package fenlelin.RLib.RHttp.Doc;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class DocRHttpRequest {

	private final Context context;
	private final String url;
	private final Map<String, String> params;
	private final Map<String, String> headers;

	/** params become the query string and headers the request properties; either may be null. */
	public DocRHttpRequest(Context context, String url, Map<String, String> params,
			Map<String, String> headers) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.headers = headers;
	}

	public Context getContext() {
		return context;
	}

	/** The URL with the parameters appended as a UTF-8 encoded query string. */
	public String getUrl() {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				sep = '&';
			}
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported
		}
		return sb.toString();
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
