/*
 * Reads a classpath XML resource with dom4j into two lists: service entries and aop-weaver
 * entries. The public loadConfig opens the resource and passes the stream to the private overload,
 * which parses the root's direct children. Each service element with an id becomes a
 * ServiceConfig, and each aop-weaver element becomes a WeaverConfig. Every successful load
 * replaces both lists rather than appending to them. The setters let callers supply lists without
 * any XML.
 */
package com.fenbetor.cbp.vs;

import com.fenbetor.cbp.exception.YLZCBPException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class VSConfig {
	/**
	 * Leaves both lists empty until loadConfig or a setter fills them.
	 */
	public VSConfig() {
	}
	/**
	 * Parses at construction, so a bad file fails here with YLZCBPException.
	 */
	public  VSConfig(String file) {
		loadConfig(file);
	}
	
	private List<WeaverConfig> weaverConfigs = new ArrayList<WeaverConfig>();

	private List<ServiceConfig> serviceConfigs = new ArrayList<ServiceConfig>();

	private WeaverConfig generateWeaverConfig(Element el) {
		Attribute attrIdPattern =el.attribute("idPattern");
		Attribute attrMethodPattern =el.attribute("methodPattern");
		Attribute attrWeaver =el.attribute("weaver");
		String weaver =el.getText();
		WeaverConfig config=new WeaverConfig();
		if(attrIdPattern!=null){
			config.setIdPattern(attrIdPattern.getValue());
		}
		if(attrMethodPattern!=null){
			config.setMethodPattern(attrMethodPattern.getValue());
		}
		if(attrWeaver!=null){
			config.setWeaver(attrWeaver.getValue());
		}
		// Non-blank element text overrides the weaver attribute and is stored untrimmed.
		if(weaver!=null && !weaver.trim().equals("")){
			config.setWeaver(weaver);
		}
		return config;
	}

	private ServiceConfig generateServiceConfig(Element el) {
		Attribute attrID =el.attribute("id");
		Attribute attrPojo =el.attribute("pojo");
		Attribute attrPojoname =el.attribute("pojoname");
		el.attribute("ejbname");
		Attribute attrEjb =el.attribute("ejb");
		Attribute attrJndi =el.attribute("jndi");
		Attribute attrJndiname =el.attribute("jndiname");
		Attribute attrType =el.attribute("type");
		Attribute attrDesc =el.attribute("desc");
		// A service element without an id yields null, which loadConfig leaves out of the list.
		if(attrID==null){
			return null;
		}else{
			ServiceConfig config=new ServiceConfig();
			config.setId(attrID.getValue());
			if(attrPojo!=null)config.setPOJO(attrPojo.getValue());
			if(attrPojoname!=null)config.setPojoname(attrPojoname.getValue());
			if(attrEjb!=null)config.setEJB(attrEjb.getValue());
			if(attrJndi!=null)config.setJNDI(attrJndi.getValue());
			if(attrJndiname!=null)config.setJndiname(attrJndiname.getValue());
			if(attrType!=null)config.setType(attrType.getValue());
			if(attrDesc!=null)config.setDesc(attrDesc.getValue());
			return config;
		}
	}

	public void loadConfig(String file){
		// The name is resolved from the classpath root; a missing resource gives a null stream.
		InputStream input=getClass().getClassLoader().getResourceAsStream(file);
		try {
			loadConfig(input);
		} catch (Exception e) {
			// Parse errors are thrown. The lists are reset before parsing, so they are left empty.
			throw new YLZCBPException("服务配置文件读取错误："+file, e);
		} finally {
			try {
				// A failure while closing is ignored, so it cannot hide the parse outcome.
				if(input!=null)input.close();
			} catch (IOException e) {
			}
		}
	}
	
	private void loadConfig(InputStream input) throws Exception {
		// A missing resource returns quietly and keeps whatever lists were already set.
		if(input==null)return;
		// New list objects are made, so lists handed out earlier by the getters keep their old
		// contents.
		weaverConfigs=new ArrayList<WeaverConfig>();
		serviceConfigs=new ArrayList<ServiceConfig>();
		SAXReader reader = new SAXReader();
		//不解析外部实体和外部DTD
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = reader.read(input);
		Element root = doc.getRootElement();
		// Only direct children of the root with these exact names are read; nested elements are
		// ignored.
		List<Element>serviceEls=root.elements("service");
		List<Element>weaverEls=root.elements("aop-weaver");
		
		if(serviceEls!=null && serviceEls.size()>0){
			for(Element el:serviceEls){
				ServiceConfig config=generateServiceConfig(el);
				if(config!=null)serviceConfigs.add(config);
			}
		}
		
		if(weaverEls!=null && weaverEls.size()>0){
			for(Element el:weaverEls){
				WeaverConfig config=generateWeaverConfig(el);
				// Entries are kept even with no attributes, because their order fixes the callback
				// index that WeaverBuilder assigns to each weaver.
				weaverConfigs.add(config);
			}
		}
	}
	
	public List<WeaverConfig> getWeaverConfigs() {
		return weaverConfigs;
	}

	public void setWeaverConfigs(List<WeaverConfig> weaverConfigs) {
		this.weaverConfigs = weaverConfigs;
	}

	public List<ServiceConfig> getServiceConfigs() {
		return serviceConfigs;
	}

	public void setServiceConfigs(List<ServiceConfig> serviceConfigs) {
		this.serviceConfigs = serviceConfigs;
	}
}
