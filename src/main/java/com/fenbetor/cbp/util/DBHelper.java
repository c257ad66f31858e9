/*
 * Reads the current date or date-time from the database server with a native Oracle query on dual,
 * so the value follows the database clock rather than the JVM's. Each method takes the single
 * row's dbdate column as text and parses it with DateUtil.
 */
package com.fenbetor.cbp.util;

import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.exception.DataAccessException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * @describe ：数据库操作辅助方法，查询数据库当前时间
 */
public class DBHelper {
	public static Date getDBDate() {
		IPersistence persistence = Platform.getPersistence();
		List list = persistence.executeSQLQuery("select to_char(sysdate,'yyyy-mm-dd') dbdate from dual");
		// The query yields one row; an empty list would make next() throw NoSuchElementException.
		Object obj = list.iterator().next();
		String dbdate = null;
		try {
			dbdate = (String) PropertyUtils.getSimpleProperty(obj, "dbdate");
		} catch (Exception e) {
			throw new DataAccessException("查询数据库日期出错！",e);
		}
		
		// The parsed java.util.Date is turned into a java.sql.Date through its millisecond value.
		return new Date(DateUtil.stringToDate(dbdate, "yyyy-mm-dd").getTime());
	}
	
    public static Timestamp getDBTimestamp() {
        IPersistence persistence = Platform.getPersistence();
        List list = persistence.executeSQLQuery("select to_char(sysdate,'yyyy-MM-dd HH24:mi:ss') dbdate from dual");
        Object obj = list.iterator().next();
        String dbdate = null;
        try {
            dbdate = (String) PropertyUtils.getSimpleProperty(obj, "dbdate");
        } catch (Exception e) {
            throw new DataAccessException("查询数据库日期出错！",e);
        }
        
        return new Timestamp(DateUtil.stringToDate(dbdate, "yyyy-MM-dd HH24:mi:ss").getTime());
    }
}
