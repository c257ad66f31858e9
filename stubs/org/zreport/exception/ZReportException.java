/*
 * Stand-in for the zreport library, which no registry serves: only what cbp calls.
 */
package org.zreport.exception;

public class ZReportException extends Exception {
	private static final long serialVersionUID = 1L;

	public ZReportException(Throwable cause) {
		super(cause);
	}
}
