package com.fenbetor.cbp.op.util;

import com.fenbetor.cbp.HQLInfo;

/**
 * HQL(HIBERNME QUERY LANGUAGE)语句构建工具基类，不能由外部直接创建该类的实例，提供了添加SQL语句、添加参数、获取HQLInfo对象的抽象方法。
 */
public abstract class QueryBuilder {
	
	protected StringBuffer query;
	
	protected Class entityClass;
	
	public QueryBuilder(StringBuffer hql) {
		this(hql,null);
	}
	
	public QueryBuilder(StringBuffer hql,Class entityClass) {
		// A passed buffer is kept by reference, not copied, so later appends here also change the
		// caller's buffer.
		query = hql == null ?new StringBuffer():hql;
		this.entityClass = entityClass;
	}
	
	public QueryBuilder(String hql) {
		this(hql,null);
	}
	
	public QueryBuilder() {
		// The cast picks the StringBuffer constructor, since a bare null matches both the String
		// and StringBuffer constructors.
		this((StringBuffer)null,null);
	}
	
	public QueryBuilder(String hql, Class entityClass) {
		this(hql==null?new StringBuffer():new StringBuffer(hql),entityClass);
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中
	 * @param hql 需追加的字符串
	 * @return 
	 */
	public QueryBuilder append(String hql) {
		// A null fragment is ignored.
		if(hql != null)
			this.query.append(hql);
		return this;
	}
	
	/**
	 * 将指定的字符串追加至已构建的HQL语句中
	 * @param hql 需追加的字符串
	 * @return 
	 */
	public QueryBuilder append(StringBuffer hql) {
		if(hql != null)
			this.query.append(hql);
		return this;
	}
	
	/**
	 * 转换成HQLInfo
	 * @return HQLInfo
	 */
	public abstract HQLInfo toHQLInfo();
	
	/**
	 * 按指定的LikeType在字符串两边加%通配符，LikeType（增加通配符的位置）：LIKE（两边都加）、LEFT（左边加）、RIGHT（右边加）、NONE（不加）
	 * @param value 需加%通配符的字符串值
	 * @param liketype 加通配符的位置
	 * @return
	 */
	protected String addLikeChar(String value,LikeType liketype) {
		// Both checks fire for LIKE. With "abc": LIKE gives "%abc%", LEFT gives "%abc", RIGHT
		// gives "abc%", and NONE or a null type gives "abc". A null value stays null.
		if(value == null)
			return null;
		if(liketype == LikeType.LIKE || liketype == LikeType.LEFT){
			value = "%" + value;
		}
		if(liketype == LikeType.LIKE || liketype == LikeType.RIGHT){
			value = value + "%";
		}

		return value;
	}
	
	/**
	 * addLikeChar compares types by identity; the package-private constructor keeps code outside
	 * this package from creating further types.
	 */
	public static class LikeType extends org.apache.commons.lang.enums.Enum {
		private static final long serialVersionUID = 2712250948110651503L;
		LikeType(String name) {
			super(name);
		}
		/**
		 * like的%号通配符的位置 左边
		 */
		public static final LikeType LEFT = new LikeType("left");
		
		/**
		 * like的%号通配符的位置 右边
		 */
		public static final LikeType RIGHT = new LikeType("right");
		
		/**
		 * like的%号通配符的位置 两边
		 */
		public static final LikeType LIKE = new LikeType("like");
		
		/**
		 * 不加%号通配符
		 */
		public static final LikeType NONE = new LikeType("none");
	}
}
