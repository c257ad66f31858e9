/*
 * Runtime exception for business-rule failures; it adds no state, and each constructor passes
 * message and cause on to YLZCBPException.
 */
package com.fenbetor.cbp.exception;

/**
 * 业务处理异常
 */
public class BusinessException extends YLZCBPException {
	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
