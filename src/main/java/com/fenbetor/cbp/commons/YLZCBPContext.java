/*
 * Keeps the web app's ServletContext in one static field so that code outside a request can reach
 * it; the field is null until setAppContext is called.
 */
package com.fenbetor.cbp.commons;

import javax.servlet.ServletContext;

/**
 * 保存 Web 应用的 ServletContext
 */
public class YLZCBPContext {
	private static ServletContext appContext;

	public static void setAppContext(ServletContext context) {
		appContext = context;
	}

	public static ServletContext getAppContext() {
		return appContext;
	}
}
