package com.lidroid.xutils.http;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Stand-in for xUtils 2's HttpHandler: the running request of HttpUtils.send. Cancelling aborts
 * the connection, and no callback follows.
 */
public class HttpHandler<T> {
	private final HttpRequestBase request;
	private volatile boolean cancelled;

	public HttpHandler(HttpRequestBase request) {
		this.request = request;
	}

	public void cancel() {
		cancel(true);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		request.abort();
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
