/*
 * Loads ylzcbp.cfg.xml from the class path with dom4j into a map from param name to value and a
 * list of database entries, which getParam and getDatabases then read. Until init runs, both
 * collections are empty and getParam returns null; GlobalNames relies on that to decide when to
 * call init. init fills new collections and assigns them only after the whole file is read.
 */
package com.fenbetor.cbp.config;

import com.fenbetor.cbp.exception.YLZCBPException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads the param and database children of the root element of ylzcbp.cfg.xml on the class path.
 */
public class YLZCBPConfig {
	private static final String CONFIG_FILE = "ylzcbp.cfg.xml";

	private static Map<String, String> params = new HashMap<String, String>();

	private static List<DatabaseConfig> databases = new ArrayList<DatabaseConfig>();

	public static synchronized void init() {
		// Uses this class's own loader, so the file is found on the same class path that loaded
		// YLZCBPConfig.
		InputStream input = YLZCBPConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
		if (input == null) {
			throw new YLZCBPException("类路径中找不到配置文件" + CONFIG_FILE);
		}
		try {
			SAXReader reader = new SAXReader();
			//不解析外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(input);
			Element root = doc.getRootElement();
			Map<String, String> ps = new HashMap<String, String>();
			// A repeated param name keeps its last value, and a param without a value attribute
			// maps to null.
			for (Element el : (List<Element>) root.elements("param")) {
				ps.put(el.attributeValue("name"), el.attributeValue("value"));
			}
			List<DatabaseConfig> dbs = new ArrayList<DatabaseConfig>();
			for (Element el : (List<Element>) root.elements("database")) {
				dbs.add(new DatabaseConfig(el.attributeValue("name"), el.attributeValue("hibernate")));
			}
			// Assigned only after both loops finish, so a parse failure leaves the earlier params
			// and databases in place.
			params = ps;
			databases = dbs;
		} catch (Exception e) {
			// Parse errors and the SAX feature settings above both land here and are wrapped with
			// their cause.
			throw new YLZCBPException("读取配置文件" + CONFIG_FILE + "出错", e);
		}
	}

	public static String getParam(String name) {
		return params.get(name);
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public static List<DatabaseConfig> getDatabases() {
		return databases;
	}
}
