package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's DbException, thrown by DbUtils when SQLite refuses a statement.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
