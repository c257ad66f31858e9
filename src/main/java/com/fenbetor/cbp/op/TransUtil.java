/*
 * Runs an ICommand inside a transaction on the default or a named data source. It commits on
 * normal return, and on any RuntimeException or Error it rolls back and rethrows. rollableTrans
 * and trans differ only in that trans also prints the stack trace.
 */
package com.fenbetor.cbp.op;

import com.fenbetor.cbp.ICommand;
import com.fenbetor.cbp.persistence.PlatformTransactionManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransUtil {

	private static final Log log = LogFactory.getLog(TransUtil.class);
	
	public static Object rollableTrans(ICommand command){
		return rollableTrans(command,null);
	}
	
	public static Object rollableTrans(ICommand command,String dsname){
		Object obj = null;
		
		// A new manager is built for each call; the single-argument overload passes a null dsname
		// straight through.
		PlatformTransactionManager.TransManager transManager = new PlatformTransactionManager.TransManager(dsname);
		
		// commit sits inside the try, so a runtime failure during commit also triggers the
		// rollback.
		try {
			//执行事务开始
			transManager.begin();
			
			//执行操作
			 obj = command.execute();
			
			//提交事务
			transManager.commit();
			
		} catch (RuntimeException e) {
			//回滚事务
			transManager.rollback();
			log.error("数据库操作出错，事务已经回滚："+e.getMessage(),e);
			// Rethrowing the same object keeps the caller's exception type unchanged.
			throw e;
		} catch (Error e) {
			//回滚事务
			transManager.rollback();
			log.error("数据库操作出错，事务已经回滚："+e.getMessage(),e);
			throw e;
		}
		
		return obj;
	}
	
	public static Object trans(ICommand command){
		return trans(command, null);
	}
	
	public static Object trans(ICommand command,String dsname){
		Object obj = null;
				
		PlatformTransactionManager.TransManager transManager = new PlatformTransactionManager.TransManager(dsname);
		
		try {
			//执行事务开始
			transManager.begin();
			
			//执行操作
			 obj = command.execute();
			
			//提交事务
			transManager.commit();
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			//回滚事务
			transManager.rollback();
			log.error("数据库操作出错，事务已经回滚："+e.getMessage(),e);
			throw e;
		} catch (Error e) {
			//回滚事务
			transManager.rollback();
			log.error("数据库操作出错，事务已经回滚："+e.getMessage(),e);
			throw e;
		}
		
		return obj;
	}
}
