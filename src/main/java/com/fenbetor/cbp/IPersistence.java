/*
 * Declares the persistence operations that Platform hands out: native SQL queries and updates, HQL
 * updates and queries with named or positional parameters, counts, paging, sequences, CLOB reads
 * and writes, entity save, update, retrieve and removal, and session and cache clearing. Most
 * methods declare the checked DataAccessException; the exceptions to this are noted below. It also
 * inherits whatever IOPTemplate declares.
 */
package com.fenbetor.cbp;

import com.fenbetor.cbp.exception.DataAccessException;
import com.fenbetor.cbp.op.IPSProcessor;
import com.fenbetor.cbp.op.IRSProcessor;
import com.fenbetor.cbp.persistence.IOPTemplate;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.type.Type;

public interface IPersistence extends IOPTemplate {
	/**
	 * clear declares no checked exception, unlike clearSessionCache.
	 */
	public abstract void clear();

	public abstract void clearSessionCache() throws DataAccessException;

	/**
	 * The processor forms take an IRSProcessor, optionally with an IPSProcessor, and return Object
	 * rather than List.
	 */
	public abstract Object executeSQLQuery(String sql, IPSProcessor psProcessor, IRSProcessor rsProcessor)
			throws DataAccessException;

	public abstract Object executeSQLQuery(String sql, IRSProcessor rsProcessor) throws DataAccessException;

	/**
	 * The other overloads take the SQL as a String or an HQLInfo, optionally with a Class, and
	 * return a List.
	 */
	public abstract List executeSQLQuery(HQLInfo hqlInfo) throws DataAccessException;

	public abstract List executeSQLQuery(HQLInfo hqlInfo, Class entityClass) throws DataAccessException;

	public abstract List executeSQLQuery(String sql, Class entityClass) throws DataAccessException;

	public abstract List executeSQLQuery(String sql) throws DataAccessException;

	/**
	 * The IgnoreCase variants mirror three of the executeSQLQuery overloads; none takes a bare
	 * String without a Class.
	 */
	public abstract List executeSQLQueryIgnoreCase(HQLInfo hqlInfo) throws DataAccessException;

	public abstract List executeSQLQueryIgnoreCase(HQLInfo hqlInfo, Class entityClass) throws DataAccessException;

	public abstract List executeSQLQueryIgnoreCase(String sql, Class entityClass) throws DataAccessException;

	/**
	 * executeSQLUpdate returns an int, while the executeUpdate forms below return nothing.
	 */
	public abstract int executeSQLUpdate(HQLInfo hqlInfo) throws DataAccessException;

	public abstract int executeSQLUpdate(String sql) throws DataAccessException;

	public abstract int executeSQLUpdate(String sql, IPSProcessor paramProcessor) throws DataAccessException;

	public abstract void executeUpdate(String hql) throws DataAccessException;

	/**
	 * This is the only executeUpdate overload with no checked exception.
	 */
	public abstract void executeUpdate(String hql, String[] paraNames, Object[] paraValues, Type[] paraTypes);

	public abstract void executeUpdate(HQLInfo hqlInfo) throws DataAccessException;

	public abstract void executeUpdateWithNamedPara(String hql, String[] paraNames, Object[] paraValues)
			throws DataAccessException;

	public abstract void executeUpdateWithPositionPara(String hql, Object[] paraValues, Type[] paraTypes)
			throws DataAccessException;

	/**
	 * flush, flushAndClear, genUUID, getDBDate and getDBTimestamp declare no checked exception.
	 */
	public abstract void flush();

	public abstract void flushAndClear();

	public abstract String genUUID();

	/**
	 * getCount comes in three parameter styles: none, positional values with types, and named
	 * values. Each returns an Integer.
	 */
	public abstract Integer getCount(final String hql) throws DataAccessException;

	public abstract Integer getCount(String hql, Object[] paraValues, Type[] paraTypes) throws DataAccessException;

	public abstract Integer getCount(final String hql, final String[] paraNames, final Object[] paraValues)
			throws DataAccessException;

	/**
	 * The SQL counterparts of getCount take a String or an HQLInfo.
	 */
	public abstract Integer getSQLCount(String sql) throws DataAccessException;

	public abstract Integer getSQLCount(HQLInfo hqlInfo) throws DataAccessException;

	public abstract Date getDBDate();

	public abstract Timestamp getDBTimestamp();

	/**
	 * getFreeQuery takes a result window but, unlike the query overload with the same window
	 * arguments, declares no checked exception.
	 */
	public abstract List getFreeQuery(String hql, int firstResult, int maxResults);

	public abstract List getFreeQuery(String hql, String[] paraNames, Object[] paraValues, int firstResult,
			int maxResults);

	public abstract List getQuery(String hql, int pageSize) throws DataAccessException;

	public abstract List getQuery(String hql, String[] paraNames, Object[] paraValues, int pageSize)
			throws DataAccessException;

	/**
	 * The sequence overloads add a length and then a prefix and return a String; getSequenceL
	 * returns a Long.
	 */
	public abstract String getSequence(String sequenceName) throws DataAccessException;

	public abstract String getSequence(String sequenceName, int length) throws DataAccessException;

	public abstract String getSequence(String sequenceName, int length, String prefix) throws DataAccessException;

	public abstract Long getSequenceL(String sequenceName) throws DataAccessException;

	public abstract void newSession() throws DataAccessException;

	public abstract List query(final HQLInfo hqlInfo) throws DataAccessException;

	public abstract List query(final String hql) throws DataAccessException;

	public abstract List query(final String hql, final int requiredNum) throws DataAccessException;

	public abstract List query(final String hql, final String[] paraNames, final Object[]  paraValue)
			throws DataAccessException;

	public abstract List query(final String hql, final String[] paraNames, final Object[] paraValues, int firstResult,
			int maxResults) throws DataAccessException;

	/**
	 * Takes the entity class by name as a String, plus a Hibernate LockMode.
	 */
	public abstract List queryForUpdate(final String str, final String entityClassName, final LockMode lockMode)
			throws DataAccessException;

	public abstract List queryWithSQL(String sql, final Class clazz) throws DataAccessException;

	/**
	 * readClob and writeClob address one value by table name, column name, key column and key
	 * value; writeClob also takes the text to store.
	 */
	public abstract String readClob(String tableName, String columnName, String keyColumn, String keyValue)
			throws DataAccessException;

	/**
	 * Omitting abstract makes no difference in an interface. This method declares no checked
	 * exception.
	 */
	public void refresh(final Object obj, final LockMode lockMode);

	/**
	 * Removal works by class and id, by query, or by query with positional values and types.
	 * delObjs takes an id array together with a table name and a key column name.
	 */
	public abstract void removeObj(Class clazz, Serializable entityId) throws DataAccessException;

	public abstract void removeObjs(String hql) throws DataAccessException;

	public abstract void removeObjs(final String hql, final Object[] paraValues, final Type[] paraTypes)
			throws DataAccessException;
	public abstract void delObjs(String[] ids, String tableName, String keyName) throws DataAccessException;

	/**
	 * A List of ids gives a List; a single Serializable id gives one Object.
	 */
	public abstract List retrieveObj(Class clazz, List ids) throws DataAccessException;

	public abstract Object retrieveObj(Class entityClass, Serializable id) throws DataAccessException;

	public abstract List retrieveObjs(String hql) throws DataAccessException;

	public abstract List retrieveObjs(String hql, Object[] paraValues) throws DataAccessException;

	public abstract List retrieveObjs(String hql, Object[] paraValues, Type[] paraTypes) throws DataAccessException;

	public abstract List retrieveObjs(final String hql, final String[] paraNames, final Object[] paraValues)
			throws DataAccessException;

	public abstract List retrieveObjs(String hql, String[] paraNames, Object[] paraValues, Type[] paraTypes)
			throws DataAccessException;

	/**
	 * Takes the objects to save and the objects to update as two arrays in one call.
	 */
	public abstract void saveAndUpdateObjs(Object[] saveObjs, Object[] updateObjs) throws DataAccessException;

	public abstract Object saveObj(Object obj) throws DataAccessException;

	public abstract void saveObjs(final Object[] objs) throws DataAccessException;

	public abstract void updateObj(Object obj) throws DataAccessException;

	public abstract void updateObjs(final Object[] objs) throws DataAccessException;

	public abstract void writeClob(String tableName, String columnName, String keyColumn, String keyValue, String values)
			throws DataAccessException;

}
