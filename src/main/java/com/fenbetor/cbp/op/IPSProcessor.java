/*
 * Callback that binds parameters onto a prepared statement before it executes.
 */
package com.fenbetor.cbp.op;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 处理SQL中的占位符
 *
 */
public interface IPSProcessor {
	
	public void process(PreparedStatement ps)throws SQLException;
}
