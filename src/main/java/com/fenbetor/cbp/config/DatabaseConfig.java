/*
 * Read-only pair of a database name and the class path resource of its Hibernate settings, built
 * by YLZCBPConfig from one database element.
 */
package com.fenbetor.cbp.config;

/**
 * ylzcbp.cfg.xml 中的一个 database 元素：数据库名称及其 Hibernate 配置文件
 */
public class DatabaseConfig {
	private String name;
	private String hibernate;

	public DatabaseConfig(String name, String hibernate) {
		this.name = name;
		this.hibernate = hibernate;
	}

	public String getName() {
		return name;
	}

	public String getHibernate() {
		return hibernate;
	}
}
