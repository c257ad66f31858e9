/*
 * Runtime exception for data access, thrown for example by HibernateHelper for an unknown database
 * name; each constructor only forwards message and cause.
 */
package com.fenbetor.cbp.exception;

/**
 * 数据访问异常
 */
public class DataAccessException extends YLZCBPException {
	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
