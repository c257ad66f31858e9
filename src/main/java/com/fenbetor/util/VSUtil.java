/*
 * Looks up a service by id in the VSContext cache.
 */
package com.fenbetor.util;

import com.fenbetor.cbp.vs.VSContext;

public class VSUtil {
	public static Object getService(String id){
		return VSContext.getCache().getService(id);
	}
}
