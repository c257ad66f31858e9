/*
 * Mutable bean for one service entry, filled through its setters one attribute at a time; only id,
 * type, POJO and EJB can be read back through getters.
 */
package com.fenbetor.cbp.vs;

/**
 * One service entry of vs.cfg.xml: type "1" takes the class from EJB, any other type from POJO.
 */
public class ServiceConfig {
	private String id;
	private String type;
	private String POJO;
	private String EJB;
	private String pojoname;
	private String JNDI;
	private String jndiname;
	private String desc;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPOJO() {
		return POJO;
	}
	public void setPOJO(String pojo) {
		this.POJO = pojo;
	}
	public String getEJB() {
		return EJB;
	}
	public void setEJB(String ejb) {
		this.EJB = ejb;
	}
	public void setPojoname(String pojoname) {
		this.pojoname = pojoname;
	}
	public void setJNDI(String jndi) {
		this.JNDI = jndi;
	}
	public void setJndiname(String jndiname) {
		this.jndiname = jndiname;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
