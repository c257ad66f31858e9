/*
 * Carries one query for the persistence layer: its text, its parameter names, values and Hibernate
 * types, an SQL/HQL flag and an entity class. Every constructor funnels into the five-argument
 * one. That constructor takes parameter values either as an array or as a bean whose properties
 * named in paraNames are read in order. clone gives the copy its own arrays. equals and hashCode
 * compare all six fields, arrays element by element.
 */
package com.fenbetor.cbp;

import com.fenbetor.cbp.util.BeanHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.type.Type;

public class HQLInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 390917910275162862L;
    /**
     * Values for type. type starts at 0, so isSql and isHql both return false until setType is
     * called.
     */
    public final static int SQL = 1;
    public final static int HQL = 2;

    private String hql;
    /**
     * The five-argument constructor overwrites paraNames and paraTypes, so passing null leaves
     * them null; only paraValues keeps its empty default when no values are given.
     */
    private String[] paraNames = new String[0];
    private Object[] paraValues = new Object[0];
    private Type[] paraTypes = new Type[0];
    private int type;
    private Class entityClass;

    public HQLInfo(String hql) {
        this(hql, null, (Object[])null, null);
    }

    public HQLInfo(String hql, Object[] paraValues, Type[] paraTypes) {
        this(hql, null, paraValues, paraTypes);
    }

    public HQLInfo(String hql, String[] paraNames, Object obj) {
        this(hql, paraNames, obj, null);
    }

    public HQLInfo(String hql, String[] paraNames, Object obj, Type[] paraTypes) {
        this(hql, paraNames, obj, paraTypes, null);
    }

    public HQLInfo(String hql, String[] paraNames, Object obj, Type[] paraTypes, Class entityClass) {
        this.hql = hql;
        this.paraNames = paraNames;
        this.setParaValues(obj);
        this.paraTypes = paraTypes;
        this.entityClass = entityClass;
    }

    /**
     * An array is stored as given, not copied. A bean is read once per name: names {"id","name"}
     * give a two-element array holding its id and then its name. A bean with null or empty names
     * leaves paraValues unchanged.
     */
    void setParaValues(Object obj) {
        if (obj != null) {
            if (obj instanceof Object[]) {
                paraValues = (Object[])obj;
            } else if (paraNames != null && paraNames.length > 0) {
                paraValues = new Object[paraNames.length];
                for (int i = 0; i < paraNames.length; ++i) {
                    paraValues[i] = BeanHelper.getPropertyValue(obj, paraNames[i]);
                }
            }
        }
    }
   @Override        
    public Object clone() throws CloneNotSupportedException {
        HQLInfo hqlinfo = null;

        // super.clone shares the arrays, so each one is replaced by a copy; the elements
        // themselves stay shared.
        hqlinfo = (HQLInfo)super.clone();

        if (this.paraNames != null) {
            hqlinfo.setParaNames(this.paraNames.clone());
        }

        if (this.paraTypes != null) {
            hqlinfo.setParaTypes(this.paraTypes.clone());
        }

        if (this.paraValues != null) {
            // The Object[] argument selects the public setter, not the bean-reading one.
            hqlinfo.setParaValues(this.paraValues.clone());
        }

        return hqlinfo;
    }

    @Override        
    public boolean equals(Object obj) {
        if (!(obj instanceof HQLInfo))
            return false;
        HQLInfo hqlinfo = (HQLInfo)obj;
        return new EqualsBuilder().append(this.hql, hqlinfo.hql).append(this.type, hqlinfo.type).append(this.paraNames, hqlinfo.paraNames).append(this.paraTypes,
            hqlinfo.paraTypes).append(this.paraValues, hqlinfo.paraValues).append(this.entityClass, hqlinfo.entityClass).isEquals();
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public String getHql() {
        return hql;
    }

    public String[] getParaNames() {
        return paraNames;
    }

    public Type[] getParaTypes() {
        return paraTypes;
    }

    public Object[] getParaValues() {
        return paraValues;
    }

    public int getType() {
        return type;
    }

    @Override        
    public int hashCode() {
        // Must hash the same fields that equals compares, so that equal objects get equal hashes.
        return new HashCodeBuilder(-1882470439, 12593295).append(this.hql).append(this.type).append(this.paraNames).append(this.paraTypes).append(this.paraValues).append(
            this.entityClass).toHashCode();
    }

    public boolean isHql() {
        return type == HQL;
    }

    public boolean isSql() {
        return type == SQL;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public void setHql(String hql) {
        this.hql = hql;
    }

    public void setParaNames(String[] paraNames) {
        this.paraNames = paraNames;
    }

    public void setParaTypes(Type[] paraTypes) {
        this.paraTypes = paraTypes;
    }

    public void setParaValues(Object[] paraValues) {
        this.paraValues = paraValues;
    }

    public void setType(int type) {
        this.type = type;
    }
}
