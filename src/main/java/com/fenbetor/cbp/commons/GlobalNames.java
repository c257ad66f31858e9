/*
 * Reads PAGE_SIZE and DATABASE once, when the class loads, and reads the config file first if
 * PAGE_SIZE is not yet known.
 */
package com.fenbetor.cbp.commons;

import com.fenbetor.cbp.config.YLZCBPConfig;

/**
 * 平台全局参数，取自 ylzcbp.cfg.xml 中同名的 param
 */
public class GlobalNames {
	/**
	 * 分页查询每页的记录数
	 */
	public static final int PAGE_SIZE;

	/**
	 * 数据库类型，"Oracle9i" 时使用 Oracle 专有的处理
	 */
	public static final String DATABASE;

	static {
		// A null PAGE_SIZE means the config has not been read; init throws if the file is missing
		// from the class path.
		if (YLZCBPConfig.getParam("PAGE_SIZE") == null) {
			YLZCBPConfig.init();
		}
		// A PAGE_SIZE that is still missing or not a number throws here, and class loading fails.
		PAGE_SIZE = Integer.parseInt(YLZCBPConfig.getParam("PAGE_SIZE"));
		DATABASE = YLZCBPConfig.getParam("DATABASE");
	}
}
