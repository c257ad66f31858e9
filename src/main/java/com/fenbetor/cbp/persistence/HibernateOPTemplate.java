package com.fenbetor.cbp.persistence;

import com.fenbetor.cbp.HQLInfo;
import com.fenbetor.cbp.exception.DataAccessException;
import com.fenbetor.cbp.op.JDBCUtil;
import com.fenbetor.cbp.util.StringHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.query.HQLQueryPlan;
import org.hibernate.engine.query.QueryPlanCache;
import org.hibernate.hql.ParameterTranslations;
import org.hibernate.hql.QueryTranslator;
import org.hibernate.id.UUIDHexGenerator;
import org.hibernate.type.Type;

/**
 * Every operation works on the current session that HibernateHelper returns for dsname; no
 * transaction is begun or committed here.
 */
public class HibernateOPTemplate implements IOPTemplate {
	
	/**
	 * Null selects the default session and session factory; otherwise the named data source is
	 * used.
	 */
	protected String dsname;
	
	public HibernateOPTemplate(String dataSourceName) {
		this();
		dsname = dataSourceName;
	}
	
	protected String getCountSql(String hql) {
		return JDBCUtil.getCountSql(hql);
	}
	
	/**
	 * 把HQL查询语句转为计算其记录数的HQL语句
	 */
	protected String toCountHql(String sqlString) {
		String subCountString = "*";
		sqlString = StringHelper.regexReplace("\\s+", " ", sqlString);
		int iFromIndex = sqlString.toLowerCase().indexOf("from");
		int iDistinctIndex = sqlString.toLowerCase().indexOf("distinct");
		int iSelectIndex = sqlString.toLowerCase().indexOf("select");

		if (-1 != iDistinctIndex && iFromIndex > iDistinctIndex
				&& iDistinctIndex > iSelectIndex) {
			String selects = sqlString.substring(iSelectIndex + 6, iFromIndex);
			String[] splitedSelects = selects.split(",");
			String splitedItem = "";
			for (int i = 0; i < splitedSelects.length; i++) {
				splitedItem = splitedSelects[i].trim();
				if (splitedItem.startsWith("distinct")) {
					subCountString = splitedItem;
					break;
				}
			}

		}
		String returnValue = "select count(" + subCountString + ") "
				+ sqlString.substring(iFromIndex);
		// 如果包含group语句，需要两层Select
		if (-1 != sqlString.toLowerCase().indexOf("group by")) {
			returnValue = "select count(*) from (" + returnValue + ")";
		}
		if (returnValue.indexOf("order") != -1)
			returnValue = returnValue
					.substring(0, returnValue.indexOf("order"));
		return returnValue;
	}
	
	public HibernateOPTemplate() {
	}
	
	/**
	 * 根据指定的HQL语句方式更新符合条件的记录。
	 * @param hql    HQL语句串。
	 * @param values      HQL语句中提供的参数值。
	 * @return 更新的记录数目。
	 * @throws DataAccessException
	 */
	public int bulkUpdate(String hql,Object[] values) throws DataAccessException{
		Query query = getCurSession().createQuery(hql);
		// Values bind positionally from index 0; null values bind nothing.
		setQueryParams(values,query);
		return query.executeUpdate();
	}
	
	/**
	 * 获取当前Session，缺地返回默认当前Session
	 * @return
	 */
	public Session getCurSession() {
		if (dsname == null)
			return HibernateHelper.currentSession();
		else
			return HibernateHelper.currentSession(dsname);
	}
	
	/**
	 * 根据指定的HQL语句和参数的类型更新符合条件的记录。
	 * @param hql   HQL语句串。
	 * @param values HQL语句中提供的参数值。
	 * @param types  参数值对应的参数类型。
	 * @return 更新的记录数目。
	 * @throws DataAccessException
	 */
	public int bulkUpdate(String hql,Object[] values,Type[] types)
	throws DataAccessException{
		Query query = getCurSession().createQuery(hql);
		// Hibernate binds values[i] with types[i] to the i-th positional parameter.
		query.setParameters(values,types);
		return query.executeUpdate();
	}
	
	/**
	 * 根据指定的HQL语句和参数方式更新符合条件的记录。
	 * @param hql   HQL语句串。
	 * @param names  HQL语句中提供的参数。
	 * @param values HQL语句中提供的参数值。
	 * @return 更新的记录数目。
	 * @throws DataAccessException
	 */
	public int bulkUpdate(String hql,String[] names,Object[] values)
	throws DataAccessException{
		Query query = getCurSession().createQuery(hql);
		setQueryParams(names,values,query);
		return query.executeUpdate();
	}
	
	/**
	 * 根据指定的HQL语句、参数方式和参数类型更新符合条件的记录。
	 * @param hql   HQL语句串。
	 * @param names  HQL语句中提供的参数。
	 * @param values HQL语句中提供的参数值。
	 * @param types  参数值对应的参数类型。
	 * @return 更新的记录数目。
	 * @throws DataAccessException
	 */
	public int bulkUpdate(String hql,String[] names,Object[] values,Type[] types)
	throws DataAccessException{
		Query query = getCurSession().createQuery(hql);
		setQueryParams(names,values,types,query);
		return query.executeUpdate();
	}
	
	/**
	 * 根据指定的HQL语句计算其查询结果记录数目。
	 * @param hql     HQL查询语句。
	 * @param values  HQL语句中的参数对应的参数值数组。
	 * @return 查询结果记录的数目。
	 */
	public int calcHqlQueryResultCount(String hql,Object[] values) {
		// The count query comes from toCountHql applied to the HQL text and takes the same
		// parameters as the original query.
		Query query = getCurSession().createQuery(toCountHql(hql));
		setQueryParams(values,query);
		List list=query.list();
		// Cast to Number so that any numeric count type works; intValue narrows, so counts above
		// Integer.MAX_VALUE do not fit.
		return  ((Number)list.get(0)).intValue();
	}
	
	/**
	 * 根据指定的HQL语句HQL语句中参数的类型计算其查询结果记录数目。
	 * @param hql     HQL查询语句。
	 * @param values  HQL语句中的参数对应的参数值数组。
	 * @param types 参数值对应的参数类型。
	 * @return 查询结果记录的数目。
	 */
	public int calcHqlQueryResultCount(String hql,Object[] values,Type[] types) {
		Query query = getCurSession().createQuery(toCountHql(hql));
		query.setParameters(values,types);
		List list=query.list();
		return  ((Number)list.get(0)).intValue();
	}
	
	/**
	 * 根据指定的HQL语句HQL语句中参数方式计算其查询结果记录数目。
	 * @param hql     HQL查询语句。
	 * @param names  HQL语句中提供的参数。
	 * @param values HQL语句中提供的参数值。
	 * @return 查询结果记录的数目。
	 */
	public int calcHqlQueryResultCount(String hql,String[] names,Object[] values) {
		Query query = getCurSession().createQuery(toCountHql(hql));
		setQueryParams(names,values,query);
		List list=query.list();
		return  ((Number)list.get(0)).intValue();
	}
	
	/**
	 * 根据指定的HQL语句HQL语句中参数的方式和参数类型计算其查询结果记录数目。
	 * @param hql     HQL查询语句。
	 * @param names  HQL语句中提供的参数。
	 * @param values HQL语句中提供的参数值。
	 * @param types  参数值对应的参数类型。
	 * @return 查询结果记录的数目。
	 */
	public int calcHqlQueryResultCount(String hql,String[] names,
			Object[] values,Type[] types) {
		Query query = getCurSession().createQuery(toCountHql(hql));
		setQueryParams(names,values,types,query);
		List list=query.list();
		return  ((Number)list.get(0)).intValue();
	}
	
	/**
	 * 清空当前一级缓存中根据创建有持久化对象，且所有的持久化对象变为临时对象。
	 */
	public final void clear() {
		getCurSession().clear();
	}
	
	/**
	 * 删除指定的持久化对象，在Hibernate中持久化对象的状态变成临时对象。
	 * @param obj 要删除的持久化对象。
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public void delete(Object obj) throws DataAccessException {
		getCurSession().delete(obj);
	}
	
	/**
	 * 删除指定的持久化对象。
	 * @param collection 要删除的持久化对象集合。
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public void deleteAll(Collection collection) throws DataAccessException {
		for (Iterator itr=collection.iterator();itr.hasNext();) {
			getCurSession().delete(itr.next());
		}
	}
	
	/**
	 * 根据指定的HQL语句、是HQL语句中的参数值数组、结果记录的开始序号、
	 * 记录数目分页返回查询结果。
	 * @param hql         HQL查询语句。
	 * @param values      HQL语句中的参数值。
	 * @param firstResult 结果集中记录开始序号，从0开始。
	 * @param maxResults  最大返回记录数目。
	 * @return 查询结果列表。
	 */
	public List find(String hql,Object[] values,
			int firstResult,int maxResults) throws DataAccessException {
		Query query = getCurSession().createQuery(hql);
		setQueryParams(values,query);
		// Bounds are applied only when valid: a negative first or a non-positive max leaves that
		// bound unset.
		setResultBounds(firstResult,maxResults,query);
		return query.list();
	}
	
	/**
	 * 根据指定的HQL语句、HQL语句中的参数和参数值类型、结果记录的分页信息返
	 * 回查询结果。
	 * @param hql         HQL查询语句。
	 * @param values      HQL语句中的参数值列表。
	 * @param types       HQL语句中参数的类型列表。
	 * @param firstResult 分页记录信息中的开始序号。
	 * @param maxResults  分页记录信息中的记录数。
	 * @return 查询结果列表。
	 */
	public List find(String hql,Object[] values,Type[] types,
			int firstResult,int maxResults) throws DataAccessException {
		Query query = getCurSession().createQuery(hql);
		query.setParameters(values,types);
		setResultBounds(firstResult,maxResults,query);
		return query.list();
	}
	
	/**
	 * 根据指定的HQL语句、参数的名称列表、HQL语句中的参数值和结果记录的分页信息返回查询结果。
	 * @param hql         HQL查询语句。
	 * @param names       HQL语句中的参数名称列表。
	 * @param values      HQL语句中的参数值列表。
	 * @param firstResult 分页记录信息中的开始序号。
	 * @param maxResults  分页记录信息中的记录数。
	 * @return 查询结果列表。
	 */
	public List find(String hql,String[] names,Object[] values,
			int firstResult,int maxResults) throws DataAccessException{
		Query query = getCurSession().createQuery(hql);
		setQueryParams(names,values,query);
		setResultBounds(firstResult,maxResults,query);
		return query.list();
	}
	
	/**
	 * 根据指定的HQL语句、参数的名称列表、HQL语句中的参数值、参数值类型和
	 *  结果记录的分页信息返回查询结果。
	 * @param hql         HQL查询语句。
	 * @param names       HQL语句中的参数名称列表。
	 * @param values      HQL语句中的参数值列表。
	 * @param types       HQL语句中参数值的类型列表。
	 * @param firstResult 分页记录信息中的开始序号。
	 * @param maxResults  分页记录信息中的记录数。
	 * @return 查询结果列表。
	 */
	public List find(String hql,String[] names,Object[] values,
			Type[] types,int firstResult,int maxResults)
	throws DataAccessException {
		Query query = getCurSession().createQuery(hql);
		setQueryParams(names,values,types,query);
		setResultBounds(firstResult,maxResults,query);
		return query.list();
	}
	
	public List findByValuebean(String hql,Object bean,int firstResult,int maxResults) throws DataAccessException {
		Query query = getCurSession().createQuery(hql);
		// Hibernate binds each named parameter from the bean property of the same name; a null
		// bean binds nothing.
		if (bean != null)
			query.setProperties(bean);
		setResultBounds(firstResult,maxResults,query);
		return query.list();
	}
	
	/**
	 * 同步<code>Session</code>，即使缓存与数据库数据一致。
	 */
	public final void flush() {
		getCurSession().flush();
	}
	
	/**
	 * 同步<code>Session</code>，即使缓存与数据库数据一致；并清空<code>Session</code>缓存。
	 */
	public final void flushAndClear() {
		// Flush runs first so that pending changes reach the database before clear drops them from
		// the session.
		getCurSession().flush();
		getCurSession().clear();
	}
	
	/**
	 * 生成128位的唯一主键，通过UUIDHexGenerator产生符合使用需求的主键ID
	 * @return
	 */
	public String genUUID(){
		UUIDHexGenerator uuidhexgenerator = new UUIDHexGenerator();
		// This is Hibernate's hex UUID; 128 bits give 32 hex digits when no separator is
		// configured, as with this default generator.
		return uuidhexgenerator.generate(null, null).toString();
	}
	
	
	/**
	 * 根据持久化对象的类型和主键，获取商定的持久化对象
	 * @param entityClass
	 * @param id
	 * @return Object 持久化对象
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public Object get(Class entityClass,Serializable id) throws DataAccessException {
		// get returns null when no row matches.
		return getCurSession().get(entityClass,id);
	}
	
	/**
	 * 根据持久化对象的名称和主键，获取商定的持久化对象
	 * @param entityName
	 * @param id
	 * @return Object 持久化对象
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public Object get(String entityName,Serializable id) throws DataAccessException {
		return getCurSession().get(entityName,id);
	}
	
	/**
	 * 根据持久化对象的类型和主键，获取商定的持久化对象
	 * @param entityClass
	 * @param id
	 * @return Object 持久化对象
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public Object load(Class entityClass,Serializable id) throws DataAccessException {
		// load may return an uninitialised proxy; a missing row shows up as an exception when the
		// proxy is first used, not here.
		return getCurSession().load(entityClass,id);
	}
	
	/**
	 * 根据持久化对象的名称和主键，获取商定的持久化对象
	 * @param entityName
	 * @param id
	 * @return Object 持久化对象
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public Object load(String entityName,Serializable id) throws DataAccessException {
		return getCurSession().load(entityName,id);
	}
	
	/**
	 * 重新从持久层load持久化对象数据，更新已存在的持久化对象数据
	 * @param obj 已存在的持久化对象
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public void refresh(Object obj) throws DataAccessException {
		getCurSession().refresh(obj);
	}
	
	/**
	 * 与持久层同步，主键值由持久层序例生成，返回由持久层生成的主键值
	 * @param obj
	 * @return Serializable 根据持久层的持久化对象，得到的主键值类型
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public Serializable save(Object obj) throws DataAccessException {
		// Returns the identifier assigned by the entity's id generator.
		return getCurSession().save(obj);
	}
	
	/**
	 * 与持久层同步，主键值由持久层序例生成
	 * @param collection
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public void saveAll(Collection collection) throws DataAccessException {
		for (Iterator itr=collection.iterator();itr.hasNext();) {
			getCurSession().save(itr.next());
		}
	}
	
	/**
	 * 如果参数为空则不作任何事情。
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;class SearchAction extends Action{
	 * &nbsp;&nbsp;&nbsp;&nbsp;    void execute() {
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setQueryParams({"hello","world"},query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setResultBounds(1,3,query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        return query.list();
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;    }
	 * &nbsp;&nbsp;&nbsp;&nbsp;}
	 * </pre>
	 * @param values 查询参数值列表
	 */
	public void setQueryParams(Object[] values,Query query) throws HibernateException{
		if(values!=null){
			for(int i=0;i<values.length;i++) {
				// Hibernate positional indexes start at 0, so values[0] binds to the first '?'.
				query.setParameter(i,values[i]);
			}
		}
	}
	
	/**
	 * 如果参数为空则不作任何事情。
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;class SearchAction extends Action{
	 * &nbsp;&nbsp;&nbsp;&nbsp;    void execute() {
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setQueryParams({"hello","world"},query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setResultBounds(1,3,query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        return query.list();
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;    }
	 * &nbsp;&nbsp;&nbsp;&nbsp;}
	 * </pre>
	 * @param names:参数名称
	 * @param values:参数值列表
	 * @param query
	 * @throws DataAccessException
	 */
	public void setQueryParams(String names[],Object values[],Query query) throws DataAccessException,HibernateException	{
		// Null or empty values return before any name check, so names given without values pass
		// silently.
		if(values==null || values.length<=0)
			return;
		// Null names count as 0, so the mismatch is reported as a DataAccessException; for
		// example, 2 names and 3 values give a message naming 2 and 3.
		int i = names != null?names.length:0;
		if(i != values.length) {
			throw new DataAccessException("为HQL语句指定的参数名称个数" + i + "与参数值个数" + values.length + "不匹配！");
		} else {
			for(int j = 0; j <values.length; j++)
				query.setParameter(names[j], values[j]);

			return;
		}
	}
	
	/**
	 * 如果参数为空则不作任何事情。
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;class SearchAction extends Action{
	 * &nbsp;&nbsp;&nbsp;&nbsp;    void execute() {
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setQueryParams({"hello","world"},query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setResultBounds(1,3,query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        return query.list();
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;    }
	 * &nbsp;&nbsp;&nbsp;&nbsp;}
	 * </pre>
	 * @param names:参数名称列表
	 * @param values:参数值列表
	 * @param types:参数值的类型
	 * @param query
	 * @throws DataAccessException
	 */
	public void setQueryParams(String[] names,Object[] values,Type[] types,Query query) throws DataAccessException {
		// With no names, values bind by position; with names but no types, they bind by name; with
		// both, they bind by name with types. In the last case names and types are read at every
		// index of values, so neither may be shorter.
		int i = values == null ? 0 : values.length;
		if(values == null || i <= 0)
			return;
		if(names == null || names.length <= 0) {
			if(types == null || types.length <= 0)
				setQueryParams(values, query);
			else
				setQueryParams(values, types, query);
		} else
		if(types == null || types.length <= 0) {
			setQueryParams(names, values, query);
		} else {
			for(int j = 0; j < i; j++)
				query.setParameter(names[j], values[j], types[j]);
		}
		return;
	}
	
	/**
	 * 设置查询结果的分页范围
	 * @param first:此次查询查询开始的分页序号
	 * @param max 此次查询的分页信息中每页数据量
	 */
	public void setResultBounds(int first,int max,Query query) {
		// 0 is a valid first row; a max of 0 or less means no limit.
		if(first >= 0)
			query.setFirstResult(first);
		if(max > 0) 
			query.setMaxResults(max);
	}
	
	/**
	 * 更新持久化对象到持久层，检测对象是否为非临时对象，或者主键为非空值，最好是利用这个方法来完成持久层的持久化对象的更新
	 * @param obj
	 * @throws DataAccessException 当出现数据访问错误时
	 */
	public void update(Object obj) throws DataAccessException{
		getCurSession().update(obj);
	}
	
	/**
	 * 批量依据ID更新具体数据，保持集合中Session
	 * @param collection
	 */
	public void updateAll(Collection collection) throws DataAccessException{
		for (Iterator itr=collection.iterator();itr.hasNext();) {
			getCurSession().update(itr.next());
		}
	}
	
	public org.hibernate.classic.Session getCurClassicSession() {
		// This works only when the current session also implements the classic Session interface;
		// otherwise the cast throws ClassCastException.
		return (org.hibernate.classic.Session)getCurSession();
	}
	
	/**
	 * 将HQL语句翻译为SQL语句后计算其查询结果记录数目。
	 * @param hql
	 * @param names
	 * @param values
	 * @param types
	 * @return 查询结果记录的数目。
	 */
	public Number hqlQueryCount(String hql,String[] names,Object[] values,Type[] types) {
		// Counts by translating the HQL to SQL and running the count as a native query, so
		// getCountSql sees generated SQL rather than HQL.
		SessionFactoryImplementor sessionFactory = getSessionFactoryImplementor();
		
		QueryPlanCache planCache = sessionFactory.getQueryPlanCache();
		// false asks for a non-shallow plan; NULLMAP means no filters are enabled.
		HQLQueryPlan queryPlan = planCache.getHQLQueryPlan(hql,false,NULLMAP);
		// Only the first translator's SQL is counted.
		QueryTranslator translator = queryPlan.getTranslators()[0];
		
		String sql = translator.getSQLString();
		
		SQLQuery sqlQuery = getCurSession().createSQLQuery(getCountSql(sql));
		
		if (values==null||values.length<=0)
			return (Number)sqlQuery.uniqueResult();
		
		// Without names, values bind by position in their given order, which must match the order
		// of '?' in the generated SQL.
		if(names == null) {
			if (types == null)
				setQueryParams(values,sqlQuery);
			else
				setQueryParams(values,types,sqlQuery);
			return (Number)sqlQuery.uniqueResult();
		}
		
		// 命名参数按其在翻译后SQL语句中的位置设置
		ParameterTranslations paramTranslations = translator.getParameterTranslations();
		Set set = paramTranslations.getNamedParameterNames();
		
		for(int i=0;i<names.length;i++) {
			// Names that the HQL does not use are skipped instead of failing.
			if (!set.contains(names[i])) 
				continue;
			
			// A named parameter may appear several times in the SQL, so its value is bound at
			// every location; for example, :code used twice binds values[i] twice.
			int[] sqlLocations = paramTranslations.getNamedParameterSqlLocations(names[i]);
			for (int j=0;j<sqlLocations.length;j++) {
				if (types == null)
					sqlQuery.setParameter(sqlLocations[j], values[i]);
				else
					sqlQuery.setParameter(sqlLocations[j], values[i], types[i]);
			}
		}
		return (Number)sqlQuery.uniqueResult();
	}
	
	/**
	 * 按位置为查询设置参数值及其类型。
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;class SearchAction extends Action{
	 * &nbsp;&nbsp;&nbsp;&nbsp;    void execute() {
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setQueryParams({"hello","world"},{type,type},query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        setResultBounds(1,3,query);
	 * &nbsp;&nbsp;&nbsp;&nbsp;        return query.list();
	 * &nbsp;&nbsp;&nbsp;&nbsp;        ......
	 * &nbsp;&nbsp;&nbsp;&nbsp;    }
	 * &nbsp;&nbsp;&nbsp;&nbsp;}
	 * </pre>
	 * @param values 查询参数值列表
	 * @param types 查询参数类型列表
	 */
	public void setQueryParams(Object[] values,Type[] types,Query query){
		// Both arrays must be non-null and of equal length.
		if(values.length != types.length)
			throw new DataAccessException("为查询指定的参数个数与参数类型的个数不匹配！");
		for(int i = 0; i < values.length; i++)
			query.setParameter(i,values[i], types[i]);
	}
	
	/**
	 * This empty filter map is shared by every count call, so it must stay empty.
	 */
	static final Map NULLMAP = new HashMap();
	
	protected SessionFactoryImplementor getSessionFactoryImplementor() {
		if (dsname == null)
			return HibernateHelper.getSessionFactoryImplementor();
		else
			return HibernateHelper.getSessionFactoryImplementor(dsname);
	}
	
	/**
	 * 根据指定的SQL语句计算其查询结果记录数目。
	 * @param hql
	 * @param names
	 * @param values
	 * @param types
	 * @return 查询结果记录的数目。
	 */
	public Number sqlQueryCount(String hql,String[] names,Object[] values,Type[] types){
		// The text is used as native SQL, with no HQL translation.
		SQLQuery sqlQuery = getCurSession().createSQLQuery(getCountSql(hql));
		
		if (values==null||values.length<=0)
			return (Number)sqlQuery.uniqueResult();
		
		if(names == null) {
			if (types != null)
				setQueryParams(values,types,sqlQuery);
			else
				setQueryParams(values,sqlQuery);
		}
		else{
			if (types != null)
				setQueryParams(names,values,types,sqlQuery);
			else
				setQueryParams(names,values,sqlQuery);
		}
		
		return (Number)sqlQuery.uniqueResult();
	}
	
	public Number sqlQueryCount(HQLInfo hqlInfo){
		return sqlQueryCount(hqlInfo.getHql(),hqlInfo.getParaNames(),hqlInfo.getParaValues(),hqlInfo.getParaTypes());
	}
	
	protected static final Logger logger = Logger.getLogger(HibernateOPTemplate.class);

	/**
	 * Read once, when the class loads.
	 */
	static int batchSize;
	
	static{
		batchSize = -1;
		// Locks the PersistenceImp class object, so this read does not overlap other code
		// synchronized on that class.
		synchronized(PersistenceImp.class) {
			try {
				if(batchSize < 0 && HibernateHelper.getConfiguration().getProperty("jdbc.batch_size") != null)
					batchSize = Integer.parseInt(HibernateHelper.getConfiguration().getProperty("jdbc.batch_size"));
			}
			catch(NumberFormatException nfe) {
				// A non-numeric jdbc.batch_size ends up here; thrown from the static block, it fails
				// class initialisation, and the class cannot be used at all. A missing one leaves -1.
				throw new DataAccessException("Hibernate配置项jdbc.batch_size值错误："
						+"非法的整数值！",nfe);
			}
		}
	}
}
