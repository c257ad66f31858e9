/*
 * Boots the platform when the web application starts. Configuration is loaded first, then the
 * cache factory, then one Hibernate session factory per configured database, then the view
 * service. Finally the servlet context is stored in YLZCBPContext. The database and view steps
 * read from YLZCBPConfig, so YLZCBPConfig.init must run before them.
 */
package com.fenbetor.cbp.listener;

import com.fenbetor.cbp.cache.YLZCacheFactory;
import com.fenbetor.cbp.commons.YLZCBPContext;
import com.fenbetor.cbp.config.DatabaseConfig;
import com.fenbetor.cbp.config.YLZCBPConfig;
import com.fenbetor.cbp.exception.YLZCBPException;
import com.fenbetor.cbp.persistence.HibernateHelper;
import com.fenbetor.cbp.vs.VSContext;

import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class YLZCBPInitListener implements ServletContextListener{
	private static final String ylzcbpConfigFile = "ylzcbp.cfg.xml";
	private static final String databaseConfigFile = "database.cfg.xml";
	
	private static final String viewServiceConfigFile = "vs.cfg.xml";
	
	public void contextDestroyed(ServletContextEvent event) {
	}

	
	private void initVSCache(){
		
		// The CONFIG_FILE_VS parameter overrides the file name; without it the view service loads
		// vs.cfg.xml.
		String fileName = YLZCBPConfig.getParam("CONFIG_FILE_VS");
		
		if(fileName==null){
			fileName = viewServiceConfigFile;
		}
		
		VSContext.init(fileName);
	}
	
	private void initDatabase(){
		
		try {
			List<DatabaseConfig> dbs = YLZCBPConfig.getDatabases();
			for(DatabaseConfig dbconf : dbs){
				String name = dbconf.getName();
				String hibernate = dbconf.getHibernate();
				
				// Entries lacking a name or a Hibernate config are skipped rather than failing
				// startup.
				if(name==null||hibernate==null){
					continue;
				}
				System.out.println("3.1: hibernate build begin");
				HibernateHelper.buildSessionFactory(hibernate,name);
				System.out.println("3.2: hibernate build end");
			}
		} catch (Exception ex) {
			Log log = LogFactory.getLog(YLZCBPInitListener.class);
			log.error("hibernate.cfg.xml 配置有错,hbm.xml配置文件有错",ex);
			ex.printStackTrace();
			// A failure while building any session factory is logged and rethrown wrapped, which
			// stops the loop at that database.
			throw new YLZCBPException("初始化数据连接配置失败，请检查Hibernate配置文件或者ylzcbp.cfg.xml配置文件", ex);
		}
	}
	
	public void initCacheFactory(){
		//初始化YLZCBP的缓存
		YLZCacheFactory.getInstance();	
	}
	
	public void contextInitialized(ServletContextEvent event) {
		
		Log logger = null;
		
		try {
			logger = LogFactory.getLog(YLZCBPInitListener.class);
		} catch (Throwable e) {
			throw e;
		} 
		
		// An Exception from one step skips the later steps but is only logged, so startup
		// continues and the servlet context is still stored below.
		try{
			//初始化配置参数的缓存
			YLZCBPConfig.init();
			
			//初始化缓存
			this.initCacheFactory();

			//初始化数据库
			this.initDatabase();
			
			//初始化视图
			this.initVSCache();
			
		}catch(Exception e){
			e.printStackTrace();
			if(logger!=null){
				logger.error(e);
			}else{
				e.printStackTrace();
			}
		}
		
		YLZCBPContext.setAppContext(event.getServletContext());
	}
}
