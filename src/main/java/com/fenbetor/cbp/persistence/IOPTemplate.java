package com.fenbetor.cbp.persistence;

import com.fenbetor.cbp.HQLInfo;
import com.fenbetor.cbp.exception.DataAccessException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.Type;

/**
 * Persistence operations, queries and query-parameter binding, all declared in terms of the
 * Hibernate Session and Type API.
 */
public interface IOPTemplate  {

    /**
     * 保存所给定的Persistence Capable实体
     * 
     * @param entity ：被保存的实体
     * @throws DataAccessException
     */
    public Serializable save(Object entity) throws DataAccessException;

    /**
     * 保存若干实体
     * 
     * @param entities ：所有被保存的实体集合
     * @throws DataAccessException
     */
    public void saveAll(Collection entities) throws DataAccessException;

    /**
     * 更新所给定的Persistence Capable实体
     * 
     * @param entity ：被更新的实体
     * @throws DataAccessException
     */
    public void update(Object entity) throws DataAccessException;

    /**
     * 更新若干实体
     * 
     * @param entities：所有被更新的实体集合
     * @throws DataAccessException
     */
    public void updateAll(Collection entities) throws DataAccessException;

    /**
     * 删除所给定的Persistence Capable实体
     * 
     * @param entity ：被删除的实体
     * @throws DataAccessException
     */
    public void delete(Object entity) throws DataAccessException;

    /**
     * 删除若干实体
     * 
     * @param entities ：所有被删除的实体集合
     * @throws DataAccessException
     */
    public void deleteAll(Collection entities) throws DataAccessException;

    /**
     * Lookup by mapped class and identifier. The String overload below takes the entity name
     * instead of a class.
     */
    public Object load(Class entityClass, Serializable key)
            throws DataAccessException;

    public Object load(String entityName, Serializable key)
            throws DataAccessException;

    /**
     * A second pair of lookups by class or entity name plus identifier, declared separately from
     * load.
     */
    public Object get(Class entityClass, Serializable key)
            throws DataAccessException;

    public Object get(String entityName, Serializable key)
            throws DataAccessException;

    /**
     * 强制刷新实体
     * 
     * @param entity ：需要强制刷新的实体
     * @throws DataAccessException
     */
    public void refresh(Object entity) throws DataAccessException;

    /**
     * HQL查询
     * 
     * @param hql ：查询条件信息; start : 分页起始位置; limit ：分页最大记录数 ，如果start,limit为负数，则忽略分页设置，全部查询
     * @return Collection 包括满足查询条件的实体数组 若查询结果为N/A 则返回size为0的Collection
     */

    public List findByValuebean(String hql, Object valuebean, int start,
            int limit) throws DataAccessException;

    
    /**
     * HQL查询
     * 
     * @param sql ：查询条件信息; start : 分页起始位置; limit ：分页最大记录数 ，如果start,limit为负数，则忽略分页设置，全部查询
     * @return Collection 包括满足查询条件的实体数组 若查询结果为N/A 则返回size为0的Collection
     */

    public List find(String sql, String[] paraNames, Object[] paraVals, int start,
            int limit) throws DataAccessException;
    
    /**
     * HQL查询
     * 
     * @param sql ：查询条件信息; start : 分页起始位置; limit ：分页最大记录数 ，如果start,limit为负数，则忽略分页设置，全部查询
     * @return Collection 包括满足查询条件的实体数组 若查询结果为N/A 则返回size为0的Collection
     */
    public List find(String sql, String[] paraNames, Object[] paraVals, Type[] paraTypes, int start,
            int limit) throws DataAccessException;
    
    /**
     * Positional-parameter variant with no names. The paging rule documented on the named variants
     * applies: a negative start or limit queries all rows.
     */
    public List find(String sql, Object[] paraVals, Type[] paraTypes, int start,
            int limit) throws DataAccessException;
    
    /**
     * Positional values without explicit Hibernate types.
     */
    public List find(String sql, Object[] paraVals, int start,
            int limit) throws DataAccessException;
    
    /**
     * 执行更新或删除HQL
     * 
     * @param sql ：HQL语句
     * @return 执行记录条数
     * @throws DataAccessException
     */

    public int bulkUpdate(String sql, Object[] paraVal) throws DataAccessException;

    /**
     * 执行更新或删除HQL
     * 
     * @param sql ：HQL语句
     * @return 执行记录条数
     * @throws DataAccessException
     */
    public int bulkUpdate(String sql, Object[] paraVal, Type[] paraTypes) throws DataAccessException;

    /**
     * 执行更新或删除HQL
     * 
     * @param sql ：HQL语句
     * @return 执行记录条数
     * @throws DataAccessException
     */
    public int bulkUpdate(String sql, String[] paraNames, Object[] paraVal) throws DataAccessException;

    /**
     * 执行更新或删除HQL
     * 
     * @param sql ：HQL语句
     * @return 执行记录条数
     * @throws DataAccessException
     */
    public int bulkUpdate(String sql, String[] paraNames, Object[] paraVal, Type[] paraTypes) throws DataAccessException;

    // 清除所有在Session中缓存的对象
    public void clear();

    /**
     * 调用hibernate Session的flush ，将当前session中的变化同步到数据库
     * 
     * @throws DataAccessException
     */
    public void flush();

    /**
     * 调用hibernate Session的flush , clear ，将当前session中的变化同步到数据库，并清理缓存中的对象
     * 
     * @throws DataAccessException
     */
    public void flushAndClear();

    /**
     * 根据HQL查询结果记录数
     * 
     * @param hql
     * @return
     */
    public int calcHqlQueryResultCount(String hql, Object[] paraVals);

    /**
     * 根据HQL查询结果记录数
     * 
     * @param hql
     * @return
     */
    public int calcHqlQueryResultCount(String hql, String[] paraNames, Object[] paraVals);
    
    /**
     * 根据HQL查询结果记录数
     * 
     * @param hql
     * @return
     */
    public int calcHqlQueryResultCount(String hql, Object[] paraVals, Type[] paraTypes);

    /**
     * 根据HQL查询结果记录数
     * 
     * @param hql
     * @return
     */
    public int calcHqlQueryResultCount(String hql, String[] paraNames, Object[] paraVals, Type[] paraTypes);
    
    /**
     * 根据HQL查询结果记录数
     * 
     * @param sql
     * @return 查询涉及记录数
     */
    public Number hqlQueryCount(String sql, String[] paraNames, Object[] paraVals,
            Type[] paraTypes);
    
    
    /**
     * 根据SQL查询结果记录数
     * 
     * @param sql
     * @return 查询涉及记录数
     */
    public Number sqlQueryCount(String sql, String[] paraNames, Object[] paraVals,
            Type[] paraTypes);
    
    /**
     * 根据HQLInfo查询结果记录数
     * 
     * @param hqlInfo
     * @return 查询涉及记录数
     */
    public Number sqlQueryCount(HQLInfo hqlInfo);

    /**
     * 产生一个唯一的ID
     */
    public String genUUID();
    
    /**
     * Two accessors for the current session. org.hibernate.classic.Session is Hibernate's legacy
     * interface and extends org.hibernate.Session, so callers that need the old API use the second
     * accessor.
     */
    public Session getCurSession();
    public org.hibernate.classic.Session getCurClassicSession();
    
    /**
     * Applies start and limit to a prepared Query, so callers can reuse the paging rule of the
     * find methods.
     */
    public void setResultBounds(int start, int limit, Query query);
    
    /**
     * Binds positional values, with explicit Hibernate types.
     */
    public void setQueryParams(Object[] paramsValues, Type[] paramsTypes,
            Query query);
    /**
     * Positional binding without types.
     */
    public void setQueryParams(Object[] paramsValues,
            Query query) throws HibernateException;
    
    /**
     * Named-parameter binding. Names, values and types are passed as separate arrays.
     */
    public void setQueryParams(String[] paramsNames, Object[] paramsValues,
            Type[] paramsTypes, Query query) throws DataAccessException;
    
    /**
     * Named binding without types.
     */
    public void setQueryParams(String[] paramsNames,
            Object[] paramsValues, Query query)
            throws DataAccessException, HibernateException;
}
