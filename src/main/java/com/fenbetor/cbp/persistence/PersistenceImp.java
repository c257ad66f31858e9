/*
 * Gives one data-source-bound access layer over Hibernate sessions and raw JDBC connections; a
 * null dsname selects the default source in getCurConnection and newSession. HQL methods build a
 * Query on the current Session, bind positional, typed or named parameters and optionally page the
 * result. Native SQL methods prepare a statement on the current connection, rewrite each :name
 * placeholder to ? in textual order through paramPositions and prepareSql, and copy rows into
 * dynamic beans or entity instances. Writes run inside TransUtil.trans, or inside the static
 * *Advice methods, which begin, commit or roll back a TransManager around a matching *Body method.
 * Every statement and result set is released through closeStatement.
 */
package com.fenbetor.cbp.persistence;

import com.fenbetor.cbp.HQLInfo;
import com.fenbetor.cbp.ICommand;
import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.aop.TransactionAspect;
import com.fenbetor.cbp.commons.GlobalNames;
import com.fenbetor.cbp.exception.DataAccessException;
import com.fenbetor.cbp.exception.YLZCBPException;
import com.fenbetor.cbp.op.HBUtil;
import com.fenbetor.cbp.op.IPSProcessor;
import com.fenbetor.cbp.op.IRSProcessor;
import com.fenbetor.cbp.op.TransUtil;
import com.fenbetor.cbp.util.BeanHelper;
import com.fenbetor.cbp.util.DBHelper;
import com.fenbetor.cbp.util.LobUtil;
import com.fenbetor.cbp.util.QueryFunction;
import com.fenbetor.cbp.util.StringHelper;

import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.ResultSetDynaClass;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.aspectj.runtime.internal.AroundClosure;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.Type;

/**
 * Raw List, TreeMap and Iterator types are used throughout, which is why unchecked warnings are
 * suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public class PersistenceImp extends HibernateOPTemplate implements
		IPersistence, Serializable {

	private static final long ONE_L = 1L;

	private static final int ZERO = 0;

	private static final int ONE = 1;

	public PersistenceImp() {
		super();
	}

	/**
	 * The name is handed to the superclass and read back as dsname; it picks the connection, the
	 * session and the transaction scope for every call.
	 */
	public PersistenceImp(String dsname) {
		super(dsname);
	}

	/**
	 * 清空一级缓存
	 */
	public void clearSessionCache() throws DataAccessException {
		// Hibernate's Session.clear evicts every loaded instance and drops pending saves, updates
		// and deletes that were not yet flushed.
		Session HS = getCurSession();
		HS.clear();
	}

	/**
	 * The result set is closed before its statement, and either argument may be null; an
	 * SQLException from either close is rethrown as DataAccessException.
	 */
	private void closeStatement(PreparedStatement p, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (p != null) {
				p.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * @see com.fenbetor.cbp.IPersistence#delObjs(java.lang.String[],
	 *      java.lang.String, java.lang.String)
	 */
	public void delObjs(String[] keys, String tableName, String id)
			throws DataAccessException {
		// Builds an HQL delete query with one String-typed positional parameter per key and hands
		// it to removeObjs. For example, keys {"a","b"} with tableName "Order" and id "code" give
		// "from Order as order where order.code in (?,?)".
		try {
			StringBuffer sb = new StringBuffer(1024);
			String objNameLC = tableName.toLowerCase();

			sb.append("from ").append(tableName).append(" as ").append(objNameLC)
					.append(" where ").append(objNameLC).append(".").append(id)
					.append(" in (");
			Object[] values = new Object[keys.length];
			Type[] types = new Type[keys.length];
			for (int i = 0; i < keys.length; i++) {
				String str = keys[i];
				sb.append("?,");
				values[i] = str;
				types[i] = Hibernate.STRING;
				logger.info(str);
			}
			// Drops the comma after the last placeholder before the list is closed.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			logger.info(sb.toString());
			removeObjs(sb.toString(), values, types);

		} catch (Exception ex) {
			throw new DataAccessException(ex);
		}

	}

	/**
	 * A null entity class makes each row come back as a BasicDynaBean whose properties are the
	 * result columns.
	 */
	public List executeSQLQuery(HQLInfo hqlInfo) throws DataAccessException {

		return executeSQLQuery(hqlInfo, null);
	}

	/**
	 * Despite the hql field name, the text runs as native SQL through JDBC on the current
	 * connection, not through Hibernate.
	 */
	public List executeSQLQuery(HQLInfo hqlInfo, Class entityClass)
			throws DataAccessException {
		List retList = null;
		PreparedStatement p = null;
		ResultSet rs = null;
		try {

			Connection conn = this.getCurConnection();
			StringBuffer hql = new StringBuffer(hqlInfo.getHql());
			String[] paramList = hqlInfo.getParaNames();
			Object[] valueList = hqlInfo.getParaValues();

			if (paramList != null) {

				// Placeholder offsets are taken before any replacement, because each replacement
				// shortens the text and shifts the offsets that follow.
				TreeMap tm = paramPositions(hql, paramList);
				for (int i = 0; i < paramList.length; i++) {
					Matcher m = QueryFunction.paramPattern(paramList[i]).matcher(hql);
					// find(0) resets the matcher and searches from the start of the buffer that
					// was just edited, so the loop stops only when no occurrence of the name is
					// left.
					while (m.find(0)) {
						hql.replace(m.start(), m.end(), "?");
					}
				}

				p = conn.prepareStatement(hql.toString());

				int count = 0;
				// The TreeMap yields parameter indexes in ascending text position. For "a=:x and
				// b=:y" with names {"y","x"}, :x at offset 2 maps to index 1 and :y at offset 11
				// maps to index 0, so valueList[1] binds first. A name used twice is bound twice.
				for (Iterator i = tm.values().iterator(); i.hasNext();) {
					int value = ((Integer) i.next()).intValue();
					p.setObject(++count, valueList[value]);
				}
			} else {
				// With no names, the values bind strictly by array order to ? markers 1..n.
				p = conn.prepareStatement(hqlInfo.getHql());
				if (valueList != null) {
					for (int i = 0; i < valueList.length; i++) {
						p.setObject(i + 1, valueList[i]);
					}
				}
			}

			rs = p.executeQuery();
			retList = new ArrayList();
			// ResultSetDynaClass reads rows lazily from the open result set, so the copy loop must
			// finish before the finally block closes it.
			ResultSetDynaClass rsDynaClass = new ResultSetDynaClass(rs);

			BasicDynaClass dynaClass = null;
			// A single dynamic class built from the result's column properties serves every row.
			if (entityClass == null) {
				dynaClass = new BasicDynaClass("dynaBean", BasicDynaBean.class,
						rsDynaClass.getDynaProperties());
			}

			for (Iterator i = rsDynaClass.iterator(); i.hasNext();) {
				DynaBean bean = (DynaBean) i.next();
				Object destBean = null;

				if (entityClass == null) {
					destBean = dynaClass.newInstance();
				} else {
					destBean = entityClass.newInstance();
				}

				// The row is copied into a fresh target through BeanHelper, so each list element
				// is independent of the result set.
				BeanHelper.copyProperties(bean, destBean);
				retList.add(destBean);
			}
		} catch (SQLException se) {
			throw new DataAccessException(se);
		} catch (IllegalAccessException e) {
			throw new DataAccessException(e);
		} catch (InstantiationException e) {
			throw new DataAccessException(e);
		} finally {
			// Runs on success and on every caught failure, so the statement is closed even when
			// instantiation fails.
			closeStatement(p, rs);
		}
		return retList;
	}

	public List executeSQLQuery(final String sqlString)
			throws DataAccessException {
		return executeSQLQuery(new HQLInfo(sqlString), null);
	}

	public List executeSQLQuery(final String hql, Class entityClass)
			throws DataAccessException {
		return executeSQLQuery(new HQLInfo(hql), entityClass);
	}

	public Object executeSQLQuery(final String sqlString, IPSProcessor pp,
			IRSProcessor rp) throws DataAccessException {

		return HBUtil.sqlQuery(sqlString, pp, rp);
	}

	public Object executeSQLQuery(String sqlString, IRSProcessor rp)
			throws DataAccessException {

		return HBUtil.sqlQuery(sqlString, rp);
	}

	public List executeSQLQueryIgnoreCase(HQLInfo hqlInfo)
			throws DataAccessException {
		// The entity class travels inside the HQLInfo itself.
		return executeSQLQueryIgnoreCase(hqlInfo, hqlInfo.getEntityClass());
	}

	/**
	 * 按属性名(忽略大小写)把查询结果的列复制到实体类的属性上.
	 * 
	 * @param hqlInfo
	 * @param entityClass
	 * @return
	 * @throws DataAccessException
	 */
	public List executeSQLQueryIgnoreCase(HQLInfo hqlInfo, Class entityClass)
			throws DataAccessException {

		List retList = new ArrayList();

		PreparedStatement p = null;
		ResultSet resultSet = null;

		try {

			Connection conn = this.getCurConnection();
			// prepareSql handles named parameters, date-typed parameters and null values, and
			// returns a scroll-insensitive read-only statement.
			p = prepareSql(hqlInfo, conn);

			resultSet = p.executeQuery();
			// A null result set returns the empty list after the statement is closed.
			if (resultSet == null) {
				closeStatement(p, resultSet);
				return retList;
			}
		} catch (SQLException se) {
			closeStatement(p, resultSet);
			throw new DataAccessException(se);
		}

		Object entity = null;
		// This instance is created only to read the entity's property descriptors and is never
		// returned.
		try {
			if (entityClass != null)
				entity = entityClass.newInstance();
		} catch (Exception e) {
            throw new YLZCBPException(e);
		}

		try {

			// Without an entity class there are no descriptors, so the property loop below does
			// nothing and the BeanHelper copy alone fills each dynamic bean.
			PropertyDescriptor[] pds = entity == null ? new PropertyDescriptor[0] : PropertyUtils.getPropertyDescriptors(entity);

			// RowSetDynaClass copies every row into memory and, by default, lowercases column
			// names. This lets later lookups match columns regardless of how the database cases
			// them.
			RowSetDynaClass rsDynaClass = new RowSetDynaClass(resultSet);
			List list = rsDynaClass.getRows();

			BasicDynaClass dynaClass = new BasicDynaClass("dynaBean",
					BasicDynaBean.class, rsDynaClass.getDynaProperties());

			Object destbean = null;

			for (Iterator i = list.iterator(); i.hasNext();) {
				DynaBean bean = (DynaBean) i.next();

				// Copy the contents of this row from the ResultSet

				try {
					// For an entity class, each row gets a new instance that is filled only by the
					// property loop below.
					if (entityClass != null) {
						destbean = entityClass.newInstance();
					} else {
						destbean = dynaClass.newInstance();
						BeanHelper.copyProperties(bean, destbean);
					}
				} catch (IllegalAccessException e) {
					throw new DataAccessException(e);
				} catch (InstantiationException e) {
					throw new DataAccessException(e);
				}

				for (int j = 0; j < pds.length; j++) {
					if (pds[j].getReadMethod() != null) {
						String propertyName = pds[j].getName();
						// The getClass read method shows up as a property named "class" and is
						// skipped.
						if (!"class".equals(propertyName)) {
							Object value = null;
							try {
								// The Java property name is lowercased to match the lowercased
								// column name. For example, property "userName" reads column
								// USERNAME through key "username".
								value = PropertyUtils
										.getSimpleProperty(bean, propertyName
												.toLowerCase());
							} catch (Exception e) {
								// A property with no matching column is treated as null and left
								// at its default value.
								value = null;
							}
							if (value != null) {
								// BeanUtils.copyProperty converts the column value to the
								// property's type, for example a BigDecimal column into an int
								// field.
								BeanUtils.copyProperty(destbean, propertyName,
										value);
							}
						}
					}
				}

				retList.add(destbean);
			}
			return retList;
		} catch (Exception e) {
            throw new YLZCBPException(e);
		} finally {
			closeStatement(p, resultSet);
		}

	}

	public List executeSQLQueryIgnoreCase(String sqlString, Class entityClass)
			throws DataAccessException {
		return executeSQLQueryIgnoreCase(new HQLInfo(sqlString), entityClass);
	}

	/**
	 * Returns the affected row count. The update runs inside TransUtil.trans for this data source,
	 * while parameter binding happens outside it.
	 */
	public int executeSQLUpdate(HQLInfo hqlInfo) throws DataAccessException {

		Connection conn = this.getCurConnection();
		PreparedStatement p = null;
		int result = 0;

		try {
			p = prepareSql(hqlInfo, conn);
			// The anonymous command can capture only a final variable, hence the copy.
			final PreparedStatement p1 = p;
			result = ((Integer) TransUtil.trans(new ICommand() {
				public Object execute() {
					try {
						return new Integer(p1.executeUpdate());
					} catch (SQLException sqle) {
						throw new DataAccessException(sqle);
					} catch (HibernateException e) {
						throw new DataAccessException(e);
					}
				}
			}, dsname)).intValue();

		} catch (SQLException se) {
			se.printStackTrace();
			throw new DataAccessException(se);
		} finally {
			// The statement is closed only after the transactional call returns or throws.
			closeStatement(p, null);
		}
		return result;
	}

	public int executeSQLUpdate(String sqlString) throws DataAccessException {
		return executeSQLUpdate(sqlString, null);
	}

	public int executeSQLUpdate(String sqlString, IPSProcessor pp)
			throws DataAccessException {

		// Runs the SQL text as given; an optional IPSProcessor binds parameters on the statement
		// before it executes.
		Connection conn = this.getCurConnection();
		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(sqlString);
			final PreparedStatement p1 = p;
			if (pp != null)
				pp.process(p1);

			return ((Integer) TransUtil.trans(new ICommand() {
				public Object execute() {
					try {
						return new Integer(p1.executeUpdate());
					} catch (SQLException sqle) {
						throw new DataAccessException(sqle);
					} catch (HibernateException e) {
						throw new DataAccessException(e);
					}
				}
			}, dsname)).intValue();

		} catch (SQLException se) {
			se.printStackTrace();
			throw new DataAccessException(se);
		} finally {
			closeStatement(p, null);
		}

	}

	public void executeUpdate(HQLInfo hqlInfo) throws DataAccessException {

		// Parameter types in the HQLInfo reach only the positional path of the overload below.
		executeUpdate(hqlInfo.getHql(), hqlInfo.getParaNames(), hqlInfo
				.getParaValues(), hqlInfo.getParaTypes());
	}

	public void executeUpdate(String hql, String[] paramsNames,
			Object[] paraValues, Type[] itemTypes) {

		Session HS = this.getCurSession();
		final Query query = HS.createQuery(hql);

		// Named parameters win whenever any are given. Otherwise, positional values are bound all
		// at once with their types, or one by one by index when the types are null.
		if ((paramsNames == null) || (paramsNames.length <= 0)) {
			if (paraValues != null) {
				if (itemTypes != null) {
					query.setParameters(paraValues, itemTypes);
				} else {
					for (int i = 0; i < paraValues.length; i++) {
						query.setParameter(i, paraValues[i]);
					}
				}
			}
		} else {
			for (int i = 0; i < paramsNames.length; i++) {
				// paraValues must have at least as many entries as paramsNames, matched index by
				// index.
				query.setParameter(paramsNames[i], paraValues[i]);
			}
		}

		TransUtil.trans(new ICommand() {
			public Object execute() {
				query.executeUpdate();
				return null;
			}
		}, dsname);
	}

	public void executeUpdate(String sqlString) throws DataAccessException {
		// Goes through the positional-parameter path with empty arrays, so it gets the same
		// transaction wrapping.
		executeUpdateWithPositionPara(sqlString, EMPTY_OBJECTS, EMPTY_TYPES);
	}

	/**
	 * @aspect com.fenbetor.cbp.aop.TransactionAspect
	 */
	public void executeUpdateWithNamedPara(String sqlString,
			String[] paramsNames, Object[] paraValues)
			throws DataAccessException {

		// The advice is called directly, with the aspect instance and a null closure, so the
		// begin, commit and rollback wrapping happens here rather than through weaving.
		executeUpdateWithNamedParaAdvice(this,sqlString, paramsNames, paraValues,
				TransactionAspect.aspectOf(), null, dsname);

	}

	/**
	 * @aspect com.fenbetor.cbp.aop.TransactionAspect
	 */
	public void executeUpdateWithPositionPara(String hql, Object[] values,
			Type[] types) throws DataAccessException {
		executeUpdateWithPositionParaAdvice(this,hql, values, types, TransactionAspect.aspectOf(),null,dsname);
	}

	public Integer getCount(String sqlString) throws DataAccessException {
		// The query is turned into a count query by toCountHql, and the first result row must be a
		// Number.
		List result = retrieveObjs(toCountHql(sqlString));
		Number count = (Number) result.iterator().next();
		return new Integer(count.intValue());
	}

	public Integer getCount(final String sqlString, Object[] parameters,
			Type[] types) throws DataAccessException {
		List result = retrieveObjs(toCountHql(sqlString), parameters, types);
		Number count = (Number) result.iterator().next();
		return new Integer(count.intValue());
	}

	public Integer getCount(String sqlString, String[] nameParams,
			Object[] paraValues) throws DataAccessException {
		// Page -1 is passed so that no first-row offset is computed for the count query.
		List result = query((toCountHql(sqlString)), nameParams, paraValues,
				-1, GlobalNames.PAGE_SIZE);
		Number count = (Number) result.iterator().next();
		return new Integer(count.intValue());
	}



	/*****************************************************
	' 功    能：使用SQL语句返回当前查询的总记录数
	' 参    数：sqlString: 查询语句
	' 返 回 值：当前查询的总记录数
	*******************************************************/
	public Integer getSQLCount(String sqlString) throws DataAccessException {
		Session HS = this.getCurSession();
		// The native count SQL comes from wrapCountQuery; the first column of the first row must
		// be a Number.
		SQLQuery sqlQuery = HS.createSQLQuery(wrapCountQuery(sqlString));
		List result = sqlQuery.list();
		Number count = (Number) result.iterator().next();
		return new Integer(count.intValue());
	}

	public Integer getSQLCount(HQLInfo hqlInfo) {
		
		int rowCount = 0;
		try {
			// Works on a clone so the caller's HQLInfo keeps its original SQL text.
			HQLInfo cloneHI = (HQLInfo)hqlInfo.clone();
			String sql = cloneHI.getHql();
			cloneHI.setHql(wrapCountQuery(sql));
			List list = executeSQLQuery(cloneHI);
			if(list!=null){
				Object resultObj = list.iterator().next();
				// The row is a dynamic bean whose property comes from the "rowcount" alias in
				// wrapCountQuery.
				rowCount = ((Number)PropertyUtils.getSimpleProperty(resultObj, "rowcount")).intValue();
			}
		} catch (Exception e) {
			// Any failure, including an empty result, surfaces as a DataAccessException with a
			// fixed message.
			throw new DataAccessException("数据库访问错误：获取分页查询总记录数时出错！",e);
		}
		return new Integer(rowCount);
	}

	private String wrapCountQuery(String sqlString) {
		// For example, "select a from t" becomes "select count(*) rowcount from (select * from
		// (select a from t))".
		return "select count(*) rowcount from (select * from ("+sqlString+"))";
	}

	public Date getDBDate() {

		return DBHelper.getDBDate();
	}

	public Timestamp getDBTimestamp() {
		return DBHelper.getDBTimestamp();
	}

	/**
	 * pageID here is the index of the first row, not a page number, and pageSize is the maximum
	 * number of rows; a pageID of -1 returns every row.
	 */
	public List getFreeQuery(String sqlString, int pageID, int pageSize) {
		List retList = null;
		try {
			Session HS = this.getCurSession();
			Query query = HS.createQuery(sqlString);
			if (-1 != pageID) {
				query.setFirstResult(pageID);
				query.setMaxResults(pageSize);
			}
			retList = query.list();
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
		return retList;
	}

	/**
	 * 在替换参数之前，记下每个 :name 在语句中的位置（按位置排序）对应的参数下标
	 */
	private static TreeMap paramPositions(CharSequence sql, String[] paramList) {
		// Maps the start offset of each occurrence to the index of its name in paramList. The
		// TreeMap keeps offsets sorted, and a later name matched at the same offset replaces the
		// earlier entry.
		TreeMap positions = new TreeMap();
		for (int i = 0; i < paramList.length; i++) {
			for (Matcher m = QueryFunction.paramPattern(paramList[i]).matcher(sql); m.find();) {
				positions.put(new Integer(m.start()), new Integer(i));
			}
		}
		return positions;
	}

	private PreparedStatement prepareSql(HQLInfo hqlInfo, Connection conn)
			throws SQLException {
		PreparedStatement p;
		String sqlString = hqlInfo.getHql();
		String[] paramList = hqlInfo.getParaNames();
		Type[] typeList = hqlInfo.getParaTypes();
		Object[] valueList = hqlInfo.getParaValues();
		// 值按参数在语句中出现的位置绑定，参数名的顺序可与语句中的不同
		TreeMap order = null;

		if (paramList != null) {

			// Offsets are recorded against the untouched text, before any replacement below
			// changes its length.
			order = paramPositions(sqlString, paramList);

			for (int i = 0; i < paramList.length; i++) {
				// typeList is indexed in parallel with paramList, and only a type named "date"
				// gets special handling.
				if (typeList != null && "date".equals(typeList[i].getName())) {
					String dateValue = valueList[i].toString();
					// 此时dateValue为yyyy-MM-DD这种字符串
					if (-1 == dateValue.indexOf("to_date")) {
						// A plain date string is bound through a to_date(?, 'YYYY-MM-DD') call.
						// For example, ":d" becomes to_date(?,'YYYY-MM-DD') and "2000-01-31" is
						// bound as text.
						sqlString = QueryFunction.paramPattern(paramList[i]).matcher(sqlString)
								.replaceAll("to_date(?,'YYYY-MM-DD')");
						valueList[i] = dateValue;
					} else {
						// A value that already contains to_date is pasted into the SQL text
						// itself. quoteReplacement keeps any $ or \ in it literal.
						sqlString = QueryFunction.paramPattern(paramList[i]).matcher(sqlString)
								.replaceAll(Matcher.quoteReplacement(dateValue));
						valueList[i] = null;
						// Every position of this name is dropped from the order, so no ? is bound
						// for a value that was written into the text.
						order.values().removeAll(Collections.singleton(new Integer(i)));
					}
				} else {
					sqlString = QueryFunction.paramPattern(paramList[i]).matcher(sqlString)
							.replaceAll("?");
				}
			}

		}

		logger.info("---> execute sql: " + sqlString);

		// The statement is scroll-insensitive and read-only, which suits the copy of all rows into
		// memory done by the callers.
		p = conn.prepareStatement(sqlString, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		if (paramList != null) {
			// Rebuilds the values in text order, with one entry per remaining placeholder. For
			// "b=:y and a=:x" with names {"x","y"}, the result is {values[1], values[0]}.
			Object[] bound = new Object[order.size()];
			int count = 0;
			for (Iterator it = order.values().iterator(); it.hasNext();) {
				bound[count++] = valueList[((Integer) it.next()).intValue()];
			}
			valueList = bound;
		}

		if (valueList != null) {
			for (int i = 0; i < valueList.length; i++) {
				Object value = valueList[i];
				if (value != null) {
					p.setObject(i + 1, valueList[i]);
					logger.info("---> para: " + (i + ONE) + " ," + valueList[i]);
				} else {
					// Null values are bound as SQL NULL with the VARCHAR type, because setObject
					// cannot infer a type from null.
					p.setNull(i + 1, Types.VARCHAR);
				}
			}
		}
		return p;
	}

	/**
	 * 执行不带参数的命名查询,注意pageID为从零开始.
	 */
	public List getQuery(String queryName, int pageID)
			throws DataAccessException {
		// Runs the named query with no parameters.
		return getQuery(queryName, EMPTY_NAMES, EMPTY_VALUES, pageID);
	}

	/**
	 * 
	 * @param queryName
	 *            : query 的名称
	 * @param paraNames
	 *            : 参数名称
	 * @param paraValues
	 *            ：参数值
	 * @param pageID
	 *            ：页,从零开始;等于-1的时候不分页,显示全部
	 * @return
	 * @throws DataAccessException
	 */
	public List getQuery(String queryName, String[] paraNames,
			Object[] paraValues, int pageID) throws DataAccessException {
		List listResult = null;
		try {
			Session session = this.getCurSession();
			Query query = session.getNamedQuery(queryName);
			if (paraNames != null) {
				for (int i = 0; i < paraNames.length; i++) {
					logger.info("查询参数名: " + paraNames[i]);
					logger.info("查询参数值: " + paraValues[i]);
					// A null value is skipped, which leaves that named parameter unbound in the
					// query.
					if (paraValues[i] != null) {
						query.setParameter(paraNames[i], paraValues[i]);
					}
				}
			} 

			if (-1 != pageID) {
				// For example, pageID 2 starts at row 2 * PAGE_SIZE and returns at most PAGE_SIZE
				// rows.
				query.setFirstResult(pageID * GlobalNames.PAGE_SIZE);
				query.setMaxResults(GlobalNames.PAGE_SIZE);
			}
			listResult = query.list();
			
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
		// An empty result comes back as null rather than as an empty list, so callers must check
		// for null.
		if (listResult.iterator().hasNext()) {
			return listResult;
		} else {
			
			return null;
		}
	}

	public String getSequence(final String sequenceName)
			throws DataAccessException {

		// Type 1 reads the sequence value as a String.
		String value = (String) nextSequence(sequenceName, 1);
		return value;

	}

	// type: 1 返回String, 0 返回Long
	private Object nextSequence(final String sequenceName, final int type) {

		if (sequenceName == null) {

			throw new DataAccessException("sequence的名字不能为空！");
		}

		Object value = null;
		// The sequence name becomes part of the SQL text and cannot be bound as a parameter.
		String sqlString = "select " + sequenceName + ".nextval"
				+ " from dual";
		ResultSet rs = null;
		PreparedStatement ps = null;

		try {

			ps = getCurConnection().prepareStatement(sqlString);

			rs = ps.executeQuery();

			// When no row comes back, or the type is neither 0 nor 1, the result is null.
			if (rs.next()) {
				if (type == 1) {
					value = rs.getString(1);
				} else if (type == 0) {
					value = new Long(rs.getLong(1));
				}
			}

		} catch (HibernateException e) {
			throw new DataAccessException(e);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeStatement(ps, rs);
		}
		return value;
	}

	/**
	 * 这种方法非常有风险，应该避免使用！！！
	 */

	public synchronized String getSequence(final String sequenceName,
			final int iStep) throws DataAccessException {
		// 记录废弃方法提交日志
		logger
				.error("您正在试图使用String getSequence(final String sequenceName, final int step)方法获取Sequence，\n这种方法很危险，可能会提交你尚未提交的事务，引起事务混乱，请改用getSequence(final String sequenceName)方法！");

		if (sequenceName == null) {

			throw new DataAccessException("sequence的名字不能为空！");
		}

		String value = null;

		// A step of 0 or 1 falls back to the plain single-step getSequence.
		if (iStep == 0 || ONE == iStep) {
			value = getSequence(sequenceName);
		} else {
			ResultSet rs = null;
			PreparedStatement ps = null;

			try {

				Connection conn = getCurConnection();
				// Oracle开始
				ps = conn.prepareStatement("alter sequence " + sequenceName
						+ " increment by " + iStep + " nocache");
				ps.executeUpdate();
				// Each statement is closed before ps is reassigned, because only the last one
				// reaches closeStatement in the finally block.
				ps.close();

				ps = conn.prepareStatement("select " + sequenceName
						+ ".nextval from dual");
				ps.executeQuery();
				ps.close();

				ps = conn.prepareStatement("alter sequence " + sequenceName
						+ " increment by 1 nocache");
				ps.executeUpdate();
				ps.close();
				// Oracle 结束

				ps = conn.prepareStatement("select " + sequenceName
						+ ".nextval from dual");
				rs = ps.executeQuery();

				if (rs.next()) {
					value = rs.getString(1);

				}
			} catch (HibernateException e) {
				throw new DataAccessException(e);
			} catch (SQLException e) {
				throw new DataAccessException(e);
			} finally {
				closeStatement(ps, rs);
			}
		}
		return value;
	}

	public String getSequence(String sequenceName, int length, String preString)
			throws DataAccessException {
		String seqValue = getSequence(sequenceName);
		// The text "0" as a prefix means there is no prefix, and a length of 0 means no
		// zero-filling.
		if (length == 0 && "0".equals(preString)) {// 既无长度也无前缀的时候
			return seqValue;
		}
		if (length == 0 && !"0".equals(preString)) {// 前缀存在的时候
			return preString + seqValue;
		}
		if (length != 0 && "0".equals(preString)) {// 只有序列的长度
			return StringHelper.fillZero(seqValue, length);
		}
		if (length != 0 && !"0".equals(preString)) {// 存在前缀,以前缀的长度进行规划PP0000.
			seqValue = StringHelper.fillZero(seqValue, length);
			// The prefix overwrites the leading characters of the fillZero result. For example,
			// with a six-character result and prefix "PP", the output is "PP" followed by its last
			// four characters.
			return preString + seqValue.substring(preString.length());
		}
		return seqValue;
	}

	public Long getSequenceL(final String sequenceName)
			throws DataAccessException {

		// Type 0 reads the sequence value as a Long.
		return (Long) nextSequence(sequenceName, 0);

	}

	public void newSession() throws DataAccessException {
		// Closes the session held for this data source, or the default session when dsname is
		// null.
		if (dsname == null) {
			HibernateHelper.closeSession();
		} else {
			HibernateHelper.closeSession(dsname);
		}
	}

	public List query(HQLInfo hqlInfo) throws DataAccessException {

		// Only names and values are passed on; any types in the HQLInfo are ignored.
		return query(hqlInfo.getHql(), hqlInfo.getParaNames(), hqlInfo
				.getParaValues());
	}

	public List query(String hql) throws DataAccessException {
		return query(hql, -1);
	}

	/**
	 * pageID = -1 的时候默认为显示的是全部的信息
	 */
	public List query(String hql, int pageID) throws DataAccessException {
		int pagesize = GlobalNames.PAGE_SIZE;
		// Any negative page turns off the size limit as well as the offset.
		if (pageID < 0) {
			pagesize = -1;
		}
		return query(hql, EMPTY_NAMES, EMPTY_VALUES, pageID, pagesize);
	}

	public List query(String sqlString, String[] nameParams,
			Object[] paraValues) throws DataAccessException {

		return query(sqlString, nameParams, paraValues, -1, -1);
	}

	/**
	 * @see com.fenbetor.cbp.IPersistence#query(java.lang.String,
	 *      java.lang.String[], java.lang.Object[], int, int)
	 */
	public List query(String sqlString, String[] nameParams,
			Object[] paraValues, int iPageID, int iPageSize)
			throws DataAccessException {

		Session HS = this.getCurSession();
		Query query = HS.createQuery(sqlString);

		setQueryParams(nameParams, paraValues, query);

		int firstResult = -1;

		// An offset is computed only for page 1 and up with a positive size. For example, page 3
		// with size 20 starts at row 60, while page 0 keeps -1.
		if (iPageID > 0 && 0 < iPageSize) {
			firstResult = iPageSize * iPageID;
		}

		setResultBounds(firstResult, iPageSize, query);
		return query.list();
	}

	public List queryForUpdate(String HQL, String queryAbbr, LockMode lockMode)
			throws DataAccessException {
		List listResult = null;
		try {
			Session HS = this.getCurSession();
			Query query = HS.createQuery(HQL);
			// The lock mode applies to the alias queryAbbr used in the HQL, so the alias must
			// appear in the query.
			query.setLockMode(queryAbbr, lockMode);
			listResult = query.list();

		} catch (HibernateException e) {
			throw new DataAccessException(e);
		}
		// As with getQuery, an empty result returns null.
		if (listResult.iterator().hasNext()) {
			return listResult;
		} else {
			
			return null;
		}
	}

	public List queryWithSQL(String sqlString, Class entityClass)
			throws DataAccessException {

		// Runs through the JDBC executeSQLQuery path, so the SQL is native, not HQL.
		return executeSQLQuery(sqlString, entityClass);
	}

	public String readClob(final String tableName, final String readString,
			final String tableKey, final String tableKeyValue)
			throws DataAccessException {

		StringBuffer sb = new StringBuffer();
		PreparedStatement p = null;
		ResultSet resultSet = null;

		StringBuffer sqlString = new StringBuffer();
		// The column, table and key names become part of the SQL text, and only the key value is
		// bound.
		sqlString.append("select ").append(readString).append(" from ").append(
				tableName);
		sqlString.append(" where ").append(tableKey).append("= ?");

		try {
			Connection conn = this.getCurConnection();
			p = conn.prepareStatement(sqlString.toString());
			p.setString(1, tableKeyValue);
			resultSet = p.executeQuery();
			// Only the first matching row is read. The result is the empty string when there is no
			// row or the CLOB is null.
			if (resultSet.next()) {
				Clob newclob = resultSet.getClob(1);

				if (newclob != null) {
					Reader reader = newclob.getCharacterStream();
					BufferedReader readerBuffer = new BufferedReader(reader);
					// Reads the character stream in 1024-character chunks until read returns -1.
					char[] temp = new char[1024];
					int read = readerBuffer.read(temp);
					while (read != -1) {
						sb.append(temp, 0, read);
						read = readerBuffer.read(temp);
					}
				}
			}
		} catch (Exception e) {
			throw new DataAccessException(e);
		} finally {
			closeStatement(p, resultSet);
		}
		return sb.toString();
	}

	public void refresh(Object anObject, LockMode lockMode) {
		Session session = this.getCurSession();
		// Reloads the object's state from the database, taking the given lock mode on its row.
		session.refresh(anObject, lockMode);
	}

	public void removeObj(Class clazz,Serializable objKey) throws DataAccessException {

		Session HS = null;
		try {
			HS = this.getCurSession();
			final Session HS1 = HS;
			// Session.load may return an uninitialized proxy; a missing row shows up as an
			// exception when the proxy is used, here during delete.
			final Object entity = HS.load(clazz, objKey);
			TransUtil.trans(new ICommand() {
				public Object execute() {
					HS1.delete(entity);
					return null;
				}
			}, dsname);
		} catch (HibernateException e) {
			// The session is cleared after a failure so the entities it holds are not carried into
			// later calls.
			if (HS.isOpen())
				HS.clear();
			throw new DataAccessException(e);
		}

	}

	public void removeObjs(String sqlString) throws DataAccessException {

		removeObjs(sqlString, EMPTY_OBJECTS, EMPTY_TYPES);
	}

	/**
	 * 删除
	 */
	public void removeObjs(final String HQL, final Object[] paraValues,
			final Type[] paraTypes) throws DataAccessException {
		logger.info("======##==hql: " + HQL);
		org.hibernate.classic.Session HS = null;
		try {
			// The classic Session is needed for delete(query, values, types), which loads every
			// object matching the HQL and deletes each one.
			HS = super.getCurClassicSession();
			final org.hibernate.classic.Session HS1 = HS;
			TransUtil.trans(new ICommand() {
				public Object execute() {
					HS1.delete(HQL, paraValues, paraTypes);
					return null;
				}
			}, dsname);
		} catch (Exception e) {
			if (HS.isOpen())
				HS.clear();
			throw new DataAccessException(e);
		}
	}

	public List retrieveObj(Class clazz,List objKeyList) throws DataAccessException {

		Session HS = null;
		List list = new ArrayList();
		try {

			HS = this.getCurSession();
			if (objKeyList.size() != 0) {
				for (int i = 0; i < objKeyList.size(); i++) {
					// One load per key, in list order; each entry may be a proxy that hits the
					// database on first use.
					Object o_bean = HS.load(clazz, (Serializable) objKeyList.get(i));
					list.add(o_bean);
				}
			}
			return list;
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	public Object retrieveObj(Class clazz,Serializable objKey) throws DataAccessException {

		Session HS = null;
		Object desbean = null;
		try {

			HS = this.getCurSession();
			// Like the list variant, this may return a proxy instead of a loaded object.
			desbean = HS.load(clazz, objKey);
			return desbean;
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	public List retrieveObjs(String sqlString) throws DataAccessException {

		return retrieveObjs(sqlString, EMPTY_OBJECTS, EMPTY_TYPES);
	}

	public List retrieveObjs(String sqlString, Object[] paraValues)
			throws DataAccessException {
		Session HS = this.getCurSession();
		Query query = HS.createQuery(sqlString);

		if (paraValues != null) {
			for (int i = 0; i < paraValues.length; i++) {
				// Values bind to positional parameters by index, and Hibernate infers their types.
				query.setParameter(i, paraValues[i]);
			}
		}
		return query.list();

	}

	public List retrieveObjs(String sqlString, Object[] values, Type[] types)
			throws DataAccessException {

		Session HS = this.getCurSession();
		Query query = HS.createQuery(sqlString);

		// values and types must have the same length, entry for entry.
		query.setParameters(values, types);

		return query.list();

	}

	public List retrieveObjs(String sqlString, String[] nameParams,
			Object[] paraValues) throws DataAccessException {

		Session HS = this.getCurSession();
		Query query = HS.createQuery(sqlString);

		if (nameParams != null) {
			for (int i = 0; i < nameParams.length; i++) {
				query.setParameter(nameParams[i], paraValues[i]);
			}
		}
		return query.list();

	}

	/**
	 * 两个数组的参数个数必须对应
	 */
	public List retrieveObjs(String sqlString, String[] nameParams,
			Object[] paraValues, Type[] types) throws DataAccessException {
		Session HS = this.getCurSession();
		Query query = HS.createQuery(sqlString);

		// Binding is keyed on paraValues being non-null, but the loop runs over nameParams, so all
		// three arrays must line up when values are given.
		if (paraValues != null) {
			for (int i = 0; i < nameParams.length; i++) {
				query.setParameter(nameParams[i], paraValues[i], types[i]);
			}
		}
		return query.list();

	}

	public void saveAndUpdateObjs(final Object[] oArrayObjs,
			final Object[] oArrayObjsU) throws DataAccessException {

		// Saves and updates share one session and one TransUtil.trans call. All saves run before
		// any update.
		final Session HS = this.getCurSession();

		try {
			TransUtil.trans(new ICommand() {
				public Object execute() {

					if (oArrayObjs != null) {
						for (int i = 0; i < oArrayObjs.length; i++) {
							// A null element throws from inside the command, so none of the work
							// is committed as a unit.
							if (oArrayObjs[i] == null) {
								throw new DataAccessException("保存失败，持久化对象为空！");
							}
							HS.save(oArrayObjs[i]);
						}
					}

					if (oArrayObjsU != null) {
						for (int i = 0; i < oArrayObjsU.length; i++) {
							if (oArrayObjsU[i] == null) {
								throw new DataAccessException("更新失败，持久化对象为空！");
							}
							HS.update(oArrayObjsU[i]);
						}
					}
					return null;
				}
			}, dsname);
		} catch (HibernateException e) {
			if (HS.isOpen())
				HS.clear();
			throw new DataAccessException(e);
		} catch (Exception e) {
			if (HS.isOpen())
				HS.clear();
			throw new DataAccessException(e);
		}
	}

	public Object saveObj(Object oObject) throws DataAccessException {

		// Wraps the object in a one-element array and returns the same instance that was passed
		// in.
		Object[] oObjs = { oObject };
		saveObjs(oObjs);
		return oObject;
	}

	/**
	 * @aspect com.fenbetor.cbp.aop.TransactionAspect
	 */
	public void saveObjs(Object[] iObjs) throws DataAccessException {

		saveObjsAdvice(this,iObjs, TransactionAspect.aspectOf(),null,dsname);

	}

	public void updateObj(Object oObject) throws DataAccessException {

		// Uses the transactional updateObjs path with a single-element array.
		updateObjs(new Object[] { oObject });
	}

	/**
	 * @aspect com.fenbetor.cbp.aop.TransactionAspect
	 */
	public void updateObjs(final Object[] oArrayObjs)
			throws DataAccessException {

		updateObjsAdvice(this,oArrayObjs, TransactionAspect.aspectOf(),null,dsname);
	}

	public void writeClob(String tableName, String writeString,
			String tableKey, String tableKeyValue, String writeSource)
			throws DataAccessException {

		PreparedStatement p = null;

		ResultSet resultSet = null;
		StringBuffer sqlString = new StringBuffer();
		sqlString.append(" select ").append(writeString).append(" from ")
				.append(tableName);
		// Selecting with "for update" locks the row until the transaction ends.
		sqlString.append(" where ").append(tableKey).append(" = ? for update");

		StringBuffer sqlString2 = new StringBuffer();
		sqlString2.append(" update ").append(tableName).append(" set ").append(
				writeString);
		sqlString2.append(" = ? ").append(" where ").append(tableKey).append(
				" = ?");

		try {
			Connection conn = this.getCurConnection();

			p = conn.prepareStatement(sqlString.toString());
			p.setString(1, tableKeyValue);
			resultSet = p.executeQuery();

			if (resultSet.next()) {
				Clob clob = resultSet.getClob(1);
				// Only when GlobalNames.DATABASE is exactly "Oracle9i" is the content written
				// through the selected CLOB locator by LobUtil.
				if ("Oracle9i".equals(GlobalNames.DATABASE)) {
					LobUtil.writeOracleClob(clob, writeSource);

				} else {
					// 非Oracle时读出的Clob只是副本，用update语句写入
					closeStatement(p, resultSet);
					// Setting resultSet to null keeps the finally block from closing it a second
					// time; it then closes the update statement now held in p.
					resultSet = null;
					p = conn.prepareStatement(sqlString2.toString());
					p.setString(1, writeSource);
					p.setString(2, tableKeyValue);
					p.executeUpdate();
				}
			}

		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			closeStatement(p, resultSet);
		}
	}

	protected Connection getCurConnection() {

		// Null dsname means the default connection, matching newSession's choice of session.
		if (dsname == null) {
			return HibernateHelper.currentConnection();
		} else {
			return HibernateHelper.currentConnection(dsname);
		}
	}

	public List getFreeQuery(String sqlString, String[] nameParams,
			Object[] paraValues, int iFirstResult, int iMaxResultNum) {
		Session HS = this.getCurSession();
		Query query = HS.createQuery(sqlString);

		setQueryParams(nameParams, paraValues, query);
		// The first-row index and the maximum count are passed as given, without any page
		// arithmetic.
		setResultBounds(iFirstResult, iMaxResultNum, query);

		return query.list();
	}

	/**
	 * Null values are skipped, leaving those named parameters unbound. The update runs through the
	 * TransUtil.trans overload that takes no data source name.
	 */
	private static final void executeUpdateWithNamedParaBody(PersistenceImp o, final String HQL, final String[] paramsNames,
			final Object[] paraValues) {

		final Session HS = o.getCurSession();
		final Query query = HS.createQuery(HQL);
		if (paramsNames != null) {
			for (int i = 0; i < paramsNames.length; i++) {
				if (paraValues[i] != null)
					query.setParameter(paramsNames[i], paraValues[i]);
			}

		}
		TransUtil.trans(new ICommand() {
			public Object execute() {
				query.executeUpdate();
				return null;
			}
		});
	}

	/**
	 * Begins a TransManager for dsname, runs the body, and commits. A RuntimeException rolls back,
	 * is logged with its message and is rethrown; an Error rolls back and is rethrown.
	 */
	private static final Object executeUpdateWithNamedParaAdvice(PersistenceImp o, String HQL,
			String[] paramsNames, Object[] paraValues,
			TransactionAspect aspectInstance,
			AroundClosure aroundClosure,
			String dsname) {
		
		PlatformTransactionManager.TransManager tm = new PlatformTransactionManager.TransManager(dsname);

		try {
			tm.begin();

			executeUpdateWithNamedParaBody(o,HQL, paramsNames, paraValues);
			tm.commit();

			return null;
		} catch (RuntimeException e) {

			tm.rollback();
			TransactionAspect.getLogger().error("数据库操作出错，事务已经回滚：" + e.getMessage());
			throw e;
		} catch (Error error) {
			// 异常回滚
			tm.rollback();
			throw error;
		}
	}

	/**
	 * Binds positional values with their types in one call, then runs the update through
	 * TransUtil.trans.
	 */
	private static final void executeUpdateWithPositionParaBody(PersistenceImp o,final String hql, final Object[] values,
			final Type[] types) {
		final Session HS = o.getCurSession();
		final Query query = HS.createQuery(hql);

		query.setParameters(values, types);
		TransUtil.trans(new ICommand() {
			public Object execute() {
				query.executeUpdate();
				return null;
			}
		});
	}

	/**
	 * Uses the same begin, commit and rollback wrapping as the named-parameter advice, this time
	 * around the positional body.
	 */
	private static final Object executeUpdateWithPositionParaAdvice(PersistenceImp o, String hql,
			Object[] values, Type[] types,
			TransactionAspect aspectInstance,
			AroundClosure aroundClosure, 
			String dsname) {
		PlatformTransactionManager.TransManager tm = new PlatformTransactionManager.TransManager(dsname);
		try {
			tm.begin();

			executeUpdateWithPositionParaBody(o,hql, values, types);
			tm.commit();

			return null;
		} catch (RuntimeException e) {
			// 异常回滚
			tm.rollback();
			TransactionAspect.getLogger().error("数据库操作出错，事务已经回滚：" + e.getMessage());
			throw e;
		} catch (Error error) {

			// 异常回滚
			tm.rollback();
			throw error;
		}
	}

	/**
	 * The session is fetched inside the command, so it is the one current when the transaction
	 * call runs. Objects are saved in array order.
	 */
	private static final void saveObjsBody(PersistenceImp o,final Object[] oArrayObjs) {
		TransUtil.trans(new ICommand() {
			public Object execute() {

				Session HS = o.getCurSession();
				int size = oArrayObjs.length;
				for (int i = ZERO; i < size; i++) {
					HS.save(oArrayObjs[i]);
				}

				return null;
			}
		});
	}

	/**
	 * Wraps saveObjsBody in a TransManager for dsname; any RuntimeException or Error rolls the
	 * transaction back and is rethrown.
	 */
	private static final Object saveObjsAdvice(PersistenceImp o, final Object[] oArrayObjs,
			TransactionAspect aspectInstance,
			AroundClosure aroundClosure,String dsname) {
		PlatformTransactionManager.TransManager tm = new PlatformTransactionManager.TransManager(dsname);
		try {
			tm.begin();

			saveObjsBody(o,oArrayObjs);
			tm.commit();

			return null;
		} catch (RuntimeException e) {

			tm.rollback();
			TransactionAspect.getLogger().error("数据库操作出错，事务已经回滚：" + e.getMessage());
			throw e;
		} catch (Error error) {

			// 异常回滚

			tm.rollback();
			throw error;
		}
	}

	/**
	 * Updates each object in array order on the session that is current inside the transaction
	 * call.
	 */
	private static final void updateObjsBody(PersistenceImp o,final Object[] oArrayObjs) {
		TransUtil.trans(new ICommand() {
			public Object execute() {

				Session HS = o.getCurSession();
				for (int i = ZERO; i < oArrayObjs.length; i++) {
					HS.update(oArrayObjs[i]);
				}

				return null;
			}
		});
	}

	/**
	 * Wraps updateObjsBody in a TransManager for dsname, using the same rollback handling as the
	 * other advice methods.
	 */
	private static final Object updateObjsAdvice(PersistenceImp o, final Object[] oArrayObjs,
			TransactionAspect aspectInstance,
			AroundClosure aroundClosure,
			String dsname) {
		PlatformTransactionManager.TransManager tm = new PlatformTransactionManager.TransManager(dsname);
		try {
			tm.begin();

			updateObjsBody(o,oArrayObjs);
			tm.commit();

			return null;
		} catch (RuntimeException e) {

			tm.rollback();
			TransactionAspect.getLogger().error("数据库操作出错，事务已经回滚：" + e.getMessage());
			throw e;
		} catch (Error error) {

			// 异常回滚
			tm.rollback();
			throw error;
		}
	}

	/**
	 * Shared zero-length arrays serve as "no parameters" defaults for the overloads. They are read
	 * only when methods run, after class initialization.
	 */
	private static final Object[] EMPTY_OBJECTS = new Object[0];
	private static final Type[] EMPTY_TYPES = new Type[0];
	private static final String[] EMPTY_NAMES = new String[0];
	private static final Object[] EMPTY_VALUES = new Object[0];
}
