/*
 * Wraps JDBC statement execution around caller-supplied callbacks. A processor binds parameters,
 * the statement runs, and a result processor turns the output into the returned object. Statements
 * and result sets are closed before returning, but the connection is left open for the caller. SQL
 * failures surface as DataAccessException for queries and as YLZCBPException for procedure calls.
 */
package com.fenbetor.cbp.op;

import com.fenbetor.cbp.exception.DataAccessException;
import com.fenbetor.cbp.exception.YLZCBPException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JDBCUtil {
	
	private static final Log log = LogFactory.getLog(JDBCUtil.class);
	
	public static void callProcedure(Connection connection,String procedure,ICSProcessor csProcessor){
		callProcedure(connection,procedure,csProcessor,null);
	}

	public static Object callProcedure(Connection connection,String procedure,ICSProcessor csProcessor,ICSProcessor csResultProcessor){
		Object obj = null;
		
		log.info("\n准备执行存储过程："+procedure);
		CallableStatement cs = null;
		try {
			cs = connection.prepareCall(procedure);
			if(csProcessor!=null){
				csProcessor.process(cs);
			}
			
			// The input processor runs before execute and the result processor after it, so output
			// parameters are read from the executed statement.
			cs.execute();

			if(csResultProcessor!=null){
				obj = csResultProcessor.process(cs);
			}
			
		} catch (Exception e) {
			// Catching Exception also wraps runtime errors thrown by either processor.
			throw new YLZCBPException("存储过程执行失败！",e);
		}finally{
			if(cs!=null){
				try {
					cs.close();
				} catch (SQLException e) {
					// A close failure is printed and does not change the returned value.
					e.printStackTrace();
				}
			}
		}
		
		return obj;
	}
	
	public static Object sqlQuery(Connection connection,String sql,IPSProcessor psProcessor,IRSProcessor rsProcessor){
		PreparedStatement ps = null;
		ResultSet rs = null;
		Object obj = null;
		try {
			ps = connection.prepareStatement(sql);
			if(psProcessor!=null){
				psProcessor.process(ps);
			}

			
			rs = ps.executeQuery();
			
			// rsProcessor is called without a null check, so callers must supply one; its return
			// value becomes the method result.
			obj = rsProcessor.process(rs);
			
		} catch (SQLException e) {
			// Query and close failures both throw DataAccessException.
			throw new DataAccessException(e);
		}finally{
			try {
				if(rs!=null){
					rs.close();
				}
				if(ps!=null){
					ps.close();
				}
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		}
		
		return obj;
	}
	
	public static Object sqlQuery(Connection connection,String sql,IRSProcessor rsProcessor){
		PreparedStatement ps = null;
		ResultSet rs = null;
		Object obj = null;
		try {
			ps = connection.prepareStatement(sql);

			rs = ps.executeQuery();
			
			obj = rsProcessor.process(rs);
			
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}finally{
			try {
				if(rs!=null){
					rs.close();
				}
				if(ps!=null){
					ps.close();
				}
			} catch (SQLException e) {
				throw new DataAccessException(e);
			}
		}
		
		return obj;
	}
	
	public static long sqlQueryLong(Connection connection,String sql){
		long count = 0;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(sql);

			rs = ps.executeQuery();
			// With no row the count stays 0; otherwise column 1 of the first row is read, as from
			// a count(*) query.
			if(rs!=null&&rs.next()){
				count = rs.getLong(1);
			}else{
				count = 0;
			}
		} catch (SQLException e) {
			// As in sqlQuery, query errors are thrown, but close errors are only printed here.
			throw new DataAccessException(e);
		}finally{
			if(rs!=null){
				try {
					rs.close();
				} catch (SQLException e) {
				
					e.printStackTrace();
				}
			}
			if(ps!=null){
				try {
					ps.close();
				} catch (SQLException e) {
				
					e.printStackTrace();
				}
			}
		}
		
		return count;
	}
	public static String getCountSql(String sql){
		// Wraps any query so its rows can be counted, e.g. select id from item becomes select
		// count(*) from (select * from(select id from item) t ) a.
		return "select count(*) from (select * from("+sql+") t ) a";
	}
	/**
	 * 调用存储过程
	 * @param connection
	 * @param procedure
	 * @param psProcessor
	 */
	public static void callProcedure(Connection connection,String procedure,IPSProcessor psProcessor){
		log.info("\n准备执行存储过程："+procedure);
		
		CallableStatement callableStatement = null;
		try {
			try {
				callableStatement = connection.prepareCall(procedure);
				if(psProcessor!=null){
					// A CallableStatement is also a PreparedStatement, so the plain parameter
					// processor can bind its inputs.
					psProcessor.process(callableStatement);
				}
				callableStatement.execute();
			}finally{
				if(callableStatement!=null){
					// Unlike the four-argument overload, a close failure here is caught below and
					// rethrown as YLZCBPException.
					callableStatement.close();
				}
			}
		} catch (Exception e) {
			throw new YLZCBPException("存储过程执行失败！",e);
		}
	}
}
