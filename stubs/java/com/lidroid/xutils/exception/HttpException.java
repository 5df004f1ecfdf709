package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
