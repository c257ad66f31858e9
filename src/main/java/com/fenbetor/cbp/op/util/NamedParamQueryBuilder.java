package com.fenbetor.cbp.op.util;

import com.fenbetor.cbp.HQLInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * HQL语句构建工具类；通过在HQL语句中参数使用变量名称的形式组合HQL语句。
 */
public class NamedParamQueryBuilder extends QueryBuilder {
	
	/**
	 * Keyed by parameter name, so appending the same name twice keeps only the later value;
	 * HashMap order is unrelated to append order, which named binding does not need.
	 */
	Map params = new HashMap();
	
	public NamedParamQueryBuilder() {
		
	}
	
	public NamedParamQueryBuilder(String hql, Class entityClass) {
		super(hql, entityClass);
	}
	
	public NamedParamQueryBuilder(String hql) {
		super(hql);
	}
	
	public NamedParamQueryBuilder(StringBuffer hql, Class entityClass) {
		super(hql, entityClass);
	}
	
	public NamedParamQueryBuilder(StringBuffer hql) {
		super(hql);
	}
	

	/**
	 * Without parameters no names and values are given; entityClass is carried either way.
	 */
	public HQLInfo toHQLInfo() {
		int i = params.size();
		if ( i > 0 ) {
			String[] as = new String[i];
			params.keySet().toArray(as);
			// keySet and values of the same unchanged HashMap iterate in the same order, so
			// aobj[k] is the value for as[k].
			Object[] aobj = params.values().toArray();  
			return new HQLInfo(query.toString(), as, aobj, null, entityClass);
		}
		else
			return new HQLInfo(query.toString(), null, null, null, entityClass);
	}
	
	/**
	 * 在参数队列中添加参数变量和参数值；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。
	 * @param paramName 变量名称
	 * @param value   参数值
	 * @return QueryBuilder
	 */
	public NamedParamQueryBuilder appendParam(String paramName, Object value) {
		// A null name is ignored without error; a null value is still stored under its name.
		if (paramName !=null)
			params.put(paramName, value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 与该字符串关联的参数值
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder append(String hql,String paramName,Object value){
		// The fragment goes in before the parameter; a null fragment adds no text, but the
		// parameter is still recorded.
		this.append(hql);
		this.appendParam(paramName,value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 与该字符串关联的参数值
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder append(String hql,String paramName,String value,LikeType liketype){
		this.append(hql);
		// Wildcards go on the bound value, not on the HQL text; a null value stays null.
		value = addLikeChar(value,liketype);
		this.appendParam(paramName,value);
		return this;
	}
	
	/**
	 * 若指定的字符串为非空，则将该字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotBlank(" && FIELD&nbsp;like :fieldvalue", "fieldvalue", strfieldvalue,LikeType.RIGHT)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 与该字符串关联的参数值
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder appendIfValueNotBlank(String hql, String paramName,String value,LikeType liketype) {
		// Blank means null, empty or whitespace only; then neither the fragment nor the parameter
		// is added, so the HQL never names a parameter that has no value.
		if (StringUtils.isNotBlank(value)){
			append(hql,paramName,value,liketype);
		}
		return this;
	}
	
	/**
	 * 若指定的参数值为非null，则将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。
	 * <pre>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotNull(" && FIELD&nbsp;&gt;=&nbsp;:fieldvalue", "fieldvalue", value)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 参数值
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder appendIfValueNotNull(String hql,String paramName,Object value){
		// Only null is skipped; an empty string is still appended and bound.
		if (value !=null)
			append(hql,paramName,value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 与该字符串关联的参数值
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder append(StringBuffer hql,String paramName,Object value){
		this.append(hql);
		this.appendParam(paramName,value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 与该字符串关联的参数值
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder append(StringBuffer hql,String paramName,String value,LikeType liketype){
		this.append(hql);
		value = addLikeChar(value,liketype);
		this.appendParam(paramName,value);
		return this;
	}
	
	/**
	 * 若指定的字符串为非空，则将该字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotBlank(" && FIELD&nbsp;like :fieldvalue", "fieldvalue", strfieldvalue,LikeType.RIGHT)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 与该字符串关联的参数值
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder appendIfValueNotBlank(StringBuffer hql, String paramName,String value,LikeType liketype){
		if (StringUtils.isNotBlank(value)){
			append(hql,paramName,value,liketype);
		}
		return this;
	}
	
	/**
	 * 若指定的参数值为非null，则将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。
	 * <pre>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotNull(" && FIELD&nbsp;&gt;=&nbsp;:fieldvalue", "fieldvalue", value)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param value 参数值
	 * @return NamedParamQueryBuilder
	 */
	public NamedParamQueryBuilder appendIfValueNotNull(StringBuffer hql,String paramName,Object value){
		if (value !=null)
			append(hql,paramName,value);
		return this;
	}
}
