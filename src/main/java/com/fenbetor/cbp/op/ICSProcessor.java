/*
 * Callback that works on a callable statement, binding inputs or reading results.
 */
package com.fenbetor.cbp.op;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * 处理SQL中的占位符
 *
 */
public interface ICSProcessor {
	
	public Object process(CallableStatement cs)throws SQLException;
}
