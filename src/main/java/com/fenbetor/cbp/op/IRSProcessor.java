package com.fenbetor.cbp.op;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 处理查询所获得的结果集
 *
 */
public interface IRSProcessor {
	/**
	 * 
	 * @param rs
	 * @return Object 如果是查询列表返回list,如果是查询对象返回对象，如果是查询值，也直接返回值
	 * @throws SQLException
	 */
	public Object process(ResultSet rs)throws SQLException;
}
