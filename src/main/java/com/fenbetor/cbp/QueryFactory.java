/*
 * Static entry point for building queries. getHQL and getHQLInfo hand SQL text, parameter names,
 * Hibernate types and a value object to QueryFactoryDeprecated, which yields an HQL string or an
 * HQLInfo. Each of the other methods returns a new builder of one of three kinds: named
 * parameters, a value bean, or positional parameters. Each builder is made from a String or a
 * StringBuffer, optionally with a Class.
 */
package com.fenbetor.cbp;

import com.fenbetor.cbp.exception.YLZCBPException;
import com.fenbetor.cbp.op.util.NamedParamQueryBuilder;
import com.fenbetor.cbp.op.util.PosParamQueryBuilder;
import com.fenbetor.cbp.op.util.ValueBeanQueryBuilder;
import com.fenbetor.cbp.op.util.internal.QueryFactoryDeprecated;

import org.hibernate.type.Type;

public class QueryFactory {
    /**
     * static synchronized locks QueryFactory.class, so concurrent getHQL and getHQLInfo calls run
     * one at a time; the builder factories take no lock.
     */
    public synchronized static String getHQL(String sql, String[] paramNames, Type[] paramTypes, Object valueObject) throws Exception{
        return QueryFactoryDeprecated.getHQL(sql, paramNames, paramTypes, valueObject);
    }

    /**
     * Declares YLZCBPException, where getHQL declares plain Exception.
     */
    public synchronized static HQLInfo getHQLInfo(String sql, String[] paramNames, Type[] paramTypes, Object valueObject) throws YLZCBPException{
        return QueryFactoryDeprecated.getHQLInfo(sql, paramNames, paramTypes, valueObject);
    }

    /**
     * Protected, so only subclasses and this package can create an instance; every other member is
     * static.
     */
    protected QueryFactory() {
    }

    public static NamedParamQueryBuilder createNamedParamQueryBuilder(String sql){
    	 return new NamedParamQueryBuilder(sql);
    }

    public static NamedParamQueryBuilder createNamedParamQueryBuilder(StringBuffer sql){
    	 return new NamedParamQueryBuilder(sql);
    }

    public static NamedParamQueryBuilder createNamedParamQueryBuilder(String sql, Class type){
    	 return new NamedParamQueryBuilder(sql,type);
    }

    public static NamedParamQueryBuilder createNamedParamQueryBuilder(StringBuffer sql, Class type){
    	 return new NamedParamQueryBuilder(sql, type);
    }

    /**
     * The value object is passed to the builder along with the SQL text and the optional Class.
     */
    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(String sql, Object valueObject){
    	 return new ValueBeanQueryBuilder(sql,valueObject);
    }

    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(String sql, Object valueObject,Class type){
    	return new ValueBeanQueryBuilder(sql,valueObject,type);
    }

    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(StringBuffer sql, Object valueObject){
   	 	return new ValueBeanQueryBuilder(sql,valueObject);
    }

    public static ValueBeanQueryBuilder createValueBeanQueryBuilder(StringBuffer sql, Object valueObject, Class type){
      	 return new ValueBeanQueryBuilder(sql,valueObject,type);
    }

    public static PosParamQueryBuilder createPosParamQueryBuilder(String sql){
    	return new PosParamQueryBuilder(sql);
    }

    public static PosParamQueryBuilder createPosParamQueryBuilder(String sql,Class type){
    	return new PosParamQueryBuilder(sql,type);
    }

    public static PosParamQueryBuilder createPosParamQueryBuilder(StringBuffer sql){
    	return new PosParamQueryBuilder(sql);
    }

    public static PosParamQueryBuilder createPosParamQueryBuilder(StringBuffer sql,Class type){
    	return new PosParamQueryBuilder(sql,type);
    }
}
