package com.fenbetor.cbp.op.util;

import com.fenbetor.cbp.util.BeanHelper;

import org.apache.commons.lang.StringUtils;

/**
 * 依据ValueBean构建查询语句的工具类
 */
public class ValueBeanQueryBuilder extends NamedParamQueryBuilder {
	/**
	 * The bean is read by property name through BeanHelper at each append call, not at toHQLInfo,
	 * so the value bound is the one the property had at that moment.
	 */
	Object valuebean;
	
	public ValueBeanQueryBuilder(String hql,Object bean) {
		super(hql);
		this.valuebean = bean;
	}
	
	public ValueBeanQueryBuilder(String hql,Object bean,Class entityClass) {
		super(hql,entityClass);
		this.valuebean = bean;
	}
	
	public ValueBeanQueryBuilder(StringBuffer hql,Object bean) {
		super(hql);
		this.valuebean = bean;
	}
	
	public ValueBeanQueryBuilder(StringBuffer hql,Object bean,Class entityClass) {
		super(hql,entityClass);
		this.valuebean = bean;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中
	 * @param hql 需追加的字符串
	 * @param paramName 
	 * @return
	 */
	public ValueBeanQueryBuilder append(String hql,String paramName){
		// paramName is both the bean property that is read and the HQL parameter name, so the
		// fragment must use :paramName with exactly that text.
		this.append(hql);
		this.appendParam(paramName,getParamValue(paramName));
		return this;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中
	 * @param hql 需追加的字符串
	 * @param paramName
	 * @param liketype 在两边加%通配符，LikeType（增加通配符的位置）：LIKE（两边都加）、LEFT（左边加）、RIGHT（右边加）、NONE（不加）
	 * @return
	 */
	public ValueBeanQueryBuilder append(String hql,String paramName,LikeType liketype){
		// The property is converted to its toString form before wildcards are added; a null
		// property gives null.
		String value = getStringParamValue(paramName);
		append(hql,paramName,value,liketype);
		return this;
	}
	
	/**
	 * Null stays null, so the blank checks treat a missing value as blank.
	 */
	String getStringParamValue(String paramName) {
		Object obj = 
			getParamValue(paramName);
		if (obj != null)
			return obj.toString();
		else 
			return null;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @return
	 */
	public ValueBeanQueryBuilder append(StringBuffer hql,String paramName){
		// getParamValue returns Object, so this resolves to the inherited append that takes an
		// Object value and does no wildcard handling.
		this.append(hql,paramName,getParamValue(paramName));
		return this;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param liketype 在两边加%通配符，LikeType（增加通配符的位置）：LIKE（两边都加）、LEFT（左边加）、RIGHT（右边加）、NONE（不加）
	 */
	public ValueBeanQueryBuilder append(StringBuffer hql,String paramName,LikeType liketype){
		String value = getStringParamValue(paramName);
		append(hql,paramName,value,liketype);
		return this;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中；在添加之前，依参数值判断是否为空，不为空才进行添加
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotBlank(" && FIELD&nbsp;like :fieldvalue", "fieldvalue", LikeType.RIGHT)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param liketype 在两边加%通配符，LikeType（增加通配符的位置）：LIKE（两边都加）、LEFT（左边加）、RIGHT（右边加）、NONE（不加）
	 */
	public ValueBeanQueryBuilder appendIfValueNotBlank(String hql, String paramName,LikeType liketype) {
		// The blank test is on the string form, so a property whose toString is empty or
		// whitespace leaves out both the fragment and the parameter.
		String value = getStringParamValue(paramName);
		if (StringUtils.isNotBlank(value)){
			append(hql,paramName,value,liketype);
		}
		return this;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中；在添加之前，依参数值判断是否为空，不为空才进行添加
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotBlank(" && FIELD&nbsp;like :fieldvalue", "fieldvalue", LikeType.RIGHT)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 * @param liketype 在两边加%通配符，LikeType（增加通配符的位置）：LIKE（两边都加）、LEFT（左边加）、RIGHT（右边加）、NONE（不加）
	 */
	public ValueBeanQueryBuilder appendIfValueNotBlank(StringBuffer hql, String paramName,LikeType liketype){
		String value = getStringParamValue(paramName);
		if (StringUtils.isNotBlank(value)){
			append(hql,paramName,value,liketype);
		}
		return this;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中；在添加之前，依参数值判断是否为null，不为null才进行添加
	 * <pre>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotNull(" && FIELD&nbsp;&gt;=&nbsp;:fieldvalue", "fieldvalue")
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 */
	public ValueBeanQueryBuilder appendIfValueNotNull(String hql,String paramName){
		// The null test is on the raw value, so a property holding an empty string is still
		// appended.
		Object value = getParamValue(paramName);
		if (value !=null)
			append(hql,paramName,value);
		return this;
	}
	
	/**
	 * 以参数paramName的名称，作为查询参数的名称和HQL各数名称，将paramName参数推入参数键值对中；在添加之前，依参数值判断是否为null，不为null才进行添加
	 * <pre>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotNull(" && FIELD&nbsp;&gt;=&nbsp;:fieldvalue", "fieldvalue")
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param paramName 与该字符串关联的参数变量名称
	 */
	public ValueBeanQueryBuilder appendIfValueNotNull(StringBuffer hql,String paramName){
		Object value = getParamValue(paramName);
		if (value !=null)
			append(hql,paramName,value);
		return this;
	}
	
	/**
	 * 在参数队列中添加参数变量和参数值；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用变量名称的形式。<br>
	 * 参数变量将使用paramName，参数值使用valueBean中paramName的参数值
	 * @param paramName  参数变量名称
	 * @return QueryBuilder
	 */
	public ValueBeanQueryBuilder appendParam(String paramName){
		// The same null-name rule as the inherited appendParam applies; a null property value is
		// still stored.
		if(paramName != null)
			this.params.put(paramName, getParamValue(paramName));
		return this;
	}
	
	Object getParamValue(String paramName) {
		return BeanHelper.getPropertyValue(valuebean,paramName);
	}
}
