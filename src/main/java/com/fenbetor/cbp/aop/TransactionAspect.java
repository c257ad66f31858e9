/*
 * Holds one shared aspect instance, returned by aspectOf, and the log4j logger that the woven
 * advice reaches through getLogger.
 */
package com.fenbetor.cbp.aop;

import org.apache.log4j.Logger;

/**
 * 事务切面：PersistenceImp 中已织入其 advice，这里只提供切面实例和它的日志
 */
public class TransactionAspect {
	private static final Logger logger = Logger.getLogger(TransactionAspect.class);

	private static final TransactionAspect instance = new TransactionAspect();

	public static TransactionAspect aspectOf() {
		return instance;
	}

	public static Logger getLogger() {
		return logger;
	}
}
