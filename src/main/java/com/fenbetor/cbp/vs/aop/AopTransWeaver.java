/*
 * Wraps each intercepted call in a transaction: a new transaction manager begins before the
 * superclass method runs, commits when it returns, and rolls back then rethrows on any exception
 * or error.
 */
package com.fenbetor.cbp.vs.aop;

import com.fenbetor.cbp.persistence.PlatformTransactionManager;
import com.fenbetor.cbp.vs.IAopWeaver;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodProxy;

public class AopTransWeaver implements IAopWeaver  {
	public Object intercept(Object obj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {
		// A fresh manager is created for every call.
		PlatformTransactionManager.TransManager tm = new PlatformTransactionManager.TransManager();
		try {
			// 开启事务
			tm.begin();
			Object r = proxy.invokeSuper(obj, args);
			// 提交事务
			tm.commit();
			return r;
		} catch (RuntimeException re) {
			// 回滚事务
			tm.rollback();
			throw re;
		} catch (Error err) {
			// 回滚事务
			tm.rollback();
			throw err;
		} catch (Exception e) {
			// 受检异常同样回滚，否则事务一直未结束
			tm.rollback();
			throw e;
		}
	}
}
