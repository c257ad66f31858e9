/*
 * Hibernate result transformer that turns each row into a HashMap keyed by column alias and
 * returns the list of rows as it is.
 */
package com.fenbetor.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.transform.ResultTransformer;

/**
 * 把查询结果的每一行转为以列别名为键的Map
 */
public class MapResultTransformer implements ResultTransformer {
	private static final long serialVersionUID = 1L;

	public Object transformTuple(Object[] tuple, String[] aliases) {
		Map map = new HashMap();
		// Each alias pairs with the value at the same index; if an alias repeats, the later column
		// wins.
		for (int i = 0; i < tuple.length; i++) {
			map.put(aliases[i], tuple[i]);
		}
		return map;
	}

	public List transformList(List collection) {
		return collection;
	}
}
