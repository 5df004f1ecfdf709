package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest; the app uses only its HttpMethod names.
 */
public class HttpRequest {

	/**
	 * Only GET and POST here; xUtils also defines PUT, DELETE and other methods.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
