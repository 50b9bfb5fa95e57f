/* Stand-in for the maker's RLib library (not available): runs an HTTP GET with HttpURLConnection. */
package fenlelin.RLib.RHttp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fenlelin.RLib.RHttp.Doc.DocRHttpRequest;
import fenlelin.RLib.RHttp.Doc.DocRHttpResponse;

public class RHttpRequest {

	private static final String TAG = "RHttpRequest";
	private static final int TIMEOUT_MS = 5000;

	/** Tries the GET up to retryCount times (at least once) until a 200 response with a body. */
	public DocRHttpResponse RHttpRequestExecute(DocRHttpRequest req, int retryCount) {
		DocRHttpResponse res = new DocRHttpResponse(-1, null);
		int tries = Math.max(1, retryCount);
		for (int i = 0; i < tries; i++) {
			res = get(req);
			if (res.body != null) {
				break;
			}
		}
		return res;
	}

	/** The body of the response, or null. */
	public String GetStringFromResponseInfo(DocRHttpResponse response) {
		return response == null ? null : response.body;
	}

	private DocRHttpResponse get(DocRHttpRequest req) {
		HttpURLConnection con = null;
		int status = -1;
		try {
			con = (HttpURLConnection) new URL(req.getUrl()).openConnection();
			con.setConnectTimeout(TIMEOUT_MS);
			con.setReadTimeout(TIMEOUT_MS);
			con.setRequestMethod("GET");
			status = con.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return new DocRHttpResponse(status, null);
			}
			InputStream is = con.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = is.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return new DocRHttpResponse(status, new String(out.toByteArray(), "UTF-8"));
			} finally {
				is.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "GET " + req.getUrl() + " failed: " + e);
			return new DocRHttpResponse(status, null);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
