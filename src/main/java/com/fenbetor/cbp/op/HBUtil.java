/*
 * Runs raw JDBC queries and procedure calls on the connection behind the current Hibernate
 * session, passing statement handling to JDBCUtil. Overloads taking dsname use that named data
 * source's connection; the others use the default one.
 */
package com.fenbetor.cbp.op;

import com.fenbetor.cbp.persistence.HibernateHelper;

public class HBUtil {
	
	public static Object sqlQuery(String sql,IPSProcessor psProcessor,IRSProcessor rsProcessor){
		// The connection is not closed here or in JDBCUtil, so it stays with the Hibernate
		// session.
		return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(),sql, psProcessor, rsProcessor);
	}
	
	public static Object sqlQuery(String sql,IRSProcessor rsProcessor){
		return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(),sql,rsProcessor);
	}
	
	public static long sqlQueryLong(String dsname,String sql){
		// Flushing first writes pending Hibernate changes so the count sees them, and clearing
		// detaches loaded entities. The sqlQuery overloads skip this step.
		HibernateHelper.flushAndClearSession(dsname);
		return JDBCUtil.sqlQueryLong(HibernateHelper.currentConnection(dsname),sql);
	}
	
	public static Object sqlQuery(String dsname,String sql,IPSProcessor psProcessor,IRSProcessor rsProcessor){
		return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(dsname),sql, psProcessor, rsProcessor);
	}
	
	public static Object sqlQuery(String dsname,String sql,IRSProcessor rsProcessor){
		return JDBCUtil.sqlQuery(HibernateHelper.currentConnection(dsname),sql,rsProcessor);
	}
	
	public static long sqlQueryLong(String sql) {
		HibernateHelper.flushAndClearSession();
		return JDBCUtil.sqlQueryLong(HibernateHelper.currentConnection(),sql);
	}
	
	public static Object callProcedure(String procedure,ICSProcessor csProcessor,ICSProcessor csResultProcessor){
		return JDBCUtil.callProcedure(HibernateHelper.currentConnection(),procedure, csProcessor, csResultProcessor);
	}
	
	public static Object callProcedure(String dsname,String procedure,ICSProcessor csProcessor,ICSProcessor csResultProcessor){
		return JDBCUtil.callProcedure(HibernateHelper.currentConnection(dsname),procedure, csProcessor, csResultProcessor);
	}
	
	/**
	 * The processor only sets parameters; nothing is read back and no result is returned.
	 */
	public static void callProcedure(String procedure,IPSProcessor psProcessor){
		JDBCUtil.callProcedure(HibernateHelper.currentConnection(),procedure, psProcessor);
	}
	
}
