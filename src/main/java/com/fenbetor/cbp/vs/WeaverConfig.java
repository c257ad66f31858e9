/*
 * Holds one aop-weaver entry: the weaver class name, the method-name regex WeaverBuilder matches
 * with, and an idPattern it does not read.
 */
package com.fenbetor.cbp.vs;

public class WeaverConfig {
	private String idPattern;
	private String methodPattern;
	private String weaver;
	public String getIdPattern() {
		return idPattern;
	}
	public void setIdPattern(String idPattern) {
		this.idPattern = idPattern;
	}
	public String getMethodPattern() {
		return methodPattern;
	}
	public void setMethodPattern(String methodPattern) {
		this.methodPattern = methodPattern;
	}
	public String getWeaver() {
		return weaver;
	}
	public void setWeaver(String className) {
		this.weaver = className;
	}
}
