/*
 * Stand-in for the zreport library, which no registry serves: only what cbp calls.
 */
package org.zreport.crud.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A remoting request; datas and params start empty.
 */
public class RequestEntity {
	private String serviceid;
	private String sessionid;
	private String loginname;
	private String password;
	private List<Map> datas = new ArrayList<Map>();
	private Map params = new HashMap();

	public String getServiceid() {
		return serviceid;
	}
	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public List<Map> getDatas() {
		return datas;
	}
	public void setDatas(List<Map> datas) {
		this.datas = datas;
	}
	public Map getParams() {
		return params;
	}
	public void setParams(Map params) {
		this.params = params;
	}
}
