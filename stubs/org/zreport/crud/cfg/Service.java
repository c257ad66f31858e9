/*
 * Stand-in for the zreport library, which no registry serves: only what cbp calls.
 */
package org.zreport.crud.cfg;

/**
 * The method of a service that the remoting call names.
 */
public class Service {
	private String method;

	public Service(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}
}
