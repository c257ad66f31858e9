package com.fenbetor.cbp.op.util;

import com.fenbetor.cbp.HQLInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * HQL语句构建工具类；通过在HQL语句中参数使用通配符的形式"?"组合HQL语句。
 */
public class PosParamQueryBuilder extends QueryBuilder {
	
	/**
	 * List order is the binding order: the k-th value goes to the k-th '?' of the final HQL, so
	 * fragments and values must be appended in the same sequence.
	 */
	List params = new ArrayList();
	
	public PosParamQueryBuilder() {
		
	}
	
	public PosParamQueryBuilder(String hql, Class entityClass) {
		super(hql, entityClass);
	}
	
	public PosParamQueryBuilder(String hql) {
		super(hql);
	}
	
	public PosParamQueryBuilder(StringBuffer hql, Class entityClass) {
		super(hql, entityClass);
	}
	
	public PosParamQueryBuilder(StringBuffer hql) {
		super(hql);
	}
	

	public HQLInfo toHQLInfo() {
		return new HQLInfo(query.toString(), null, params.toArray(), null, entityClass);
	}
	
	/**
	 * 在参数队列中添加参数值；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用通配符的形式'?'。
	 * @param value   参数值
	 * @return QueryBuilder
	 */
	public PosParamQueryBuilder appendParam(Object value) {
		// Null is added too, keeping one list entry per '?'; leaving it out would shift every
		// later value onto the wrong placeholder.
		params.add(value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用通配符的形式'?'。
	 * @param hql 需追加的字符串
	 * @param value 与该字符串关联的参数值
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder append(String hql,Object value){
		// Text before value, matching the order of the '?' marks in the fragment.
		this.append(hql);
		this.appendParam(value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用通配符的形式'?'。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * @param hql 需追加的字符串
	 * @param value 与该字符串关联的参数值 
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder append(String hql,String value,LikeType liketype){
		this.append(hql);
		// For example, "abc" with RIGHT binds "abc%"; the '?' in the fragment itself stays bare.
		value = addLikeChar(value,liketype);
		this.appendParam(value);
		return this;
	}
	
	/**
	 * 若指定的字符串为非空，则将该字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用'?'通配符的形式。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotBlank(" && FIELD&nbsp;like ?", strfieldvalue,LikeType.RIGHT)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param value 与该字符串关联的参数值
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder appendIfValueNotBlank(String hql,String value,LikeType liketype){
		// Fragment and value are skipped together, so the count of '?' marks and of values stays
		// equal; blank covers null, empty and whitespace only.
		if (StringUtils.isNotBlank(value)){
			append(hql,value,liketype);
		}
		return this;
	}
	
	/**
	 * 若指定的参数值为非null，则将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用'?'通配符的形式。
	 * <pre>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotNull(" && FIELD&nbsp;&gt;=&nbsp;?", value)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param value 参数值
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder appendIfValueNotNull(String hql,Object value){
		// Only null is skipped; an empty string is still appended and bound.
		if (value !=null)
			append(hql,value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用通配符的形式'?'。
	 * @param hql 需追加的字符串
	 * @param value 与该字符串关联的参数值
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder append(StringBuffer hql,Object value){
		this.append(hql);
		this.appendParam(value);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用通配符的形式'?'。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * @param hql 需追加的字符串
	 * @param value 与该字符串关联的参数值 
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder append(StringBuffer hql, String value,LikeType liketype){
		this.append(hql);
		value = addLikeChar(value,liketype);
		this.appendParam(value);
		return this;
	}
	
	/**
	 * 若指定的字符串为非空，则将该字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用'?'通配符的形式。<br>
	 * 该方法在追加至HQL语句之前，先将该字符串与指定的LikeType组合之后再追加到HQL语句中
	 * <pre>
	 * &nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotBlank(" && FIELD&nbsp;like ?", strfieldvalue,LikeType.RIGHT)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param value 与该字符串关联的参数值
	 * @param liketype like操作符的类型，即对应SQL语句like右边字符串中%通配符的位置 
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder appendIfValueNotBlank(StringBuffer hql,String value,LikeType liketype){
		if (StringUtils.isNotBlank(value)){
			append(hql,value,liketype);
		}
		return this;
	}
	
	/**
	 * 若指定的参数值为非null，则将指定的字符串追加至已构建的HQL语句中，并在参数中添加该参数；根据该方法的定义，在组合HQL语句时，参数在HQL语句中使用'?'通配符的形式。
	 * <pre>
	 * 	&nbsp;&nbsp;&nbsp;&nbsp;示例代码片段
	 * 	queryBuilder.appendIfValueNotNull(" && FIELD&nbsp;&gt;=&nbsp;?", value)
	 * </pre>
	 * @param hql 需追加的字符串
	 * @param value 参数值
	 * @return PosParamQueryBuilder
	 */
	public PosParamQueryBuilder appendIfValueNotNull(StringBuffer hql,Object value){
		if (value !=null)
			append(hql,value);
		return this;
	}
}
