/* Stand-in for the maker's RLib library (not available): the result of an HTTP request. */
package fenlelin.RLib.RHttp.Doc;

public class DocRHttpResponse {

	/** HTTP status code, or -1 when no response was received. */
	public final int statusCode;
	/** Body read as UTF-8; null on failure or a status other than 200. */
	public final String body;

	public DocRHttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}
}
