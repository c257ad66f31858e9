/*
 * Base of the platform's exceptions, extended by BusinessException and DataAccessException; its
 * three constructors only forward message and cause to RuntimeException.
 */
package com.fenbetor.cbp.exception;

/**
 * 平台的运行时异常，不需要声明抛出
 */
public class YLZCBPException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public YLZCBPException(String message) {
		super(message);
	}

	public YLZCBPException(Throwable cause) {
		super(cause);
	}

	public YLZCBPException(String message, Throwable cause) {
		super(message, cause);
	}
}
