/*
 * Builds Hibernate SessionFactories from class path config files and keeps each one, with its
 * Configuration, under a name. If no factory has been built, first use creates one named default
 * from hibernate.cfg.xml. Sessions open lazily, one per thread and name, and are reused until
 * closed, so a request has to end with closeSession or closeAllSessions. The flush and close
 * methods look names up without building anything, so before any factory exists they do nothing.
 */
package com.fenbetor.cbp.persistence;

import com.fenbetor.cbp.exception.DataAccessException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * One SessionFactory per named database, and one open Session per database per thread. A null
 * name means the default database, the first one built.
 */
public class HibernateHelper {
	private static final String DEFAULT_CONFIG_FILE = "hibernate.cfg.xml";

	/**
	 * Kept beside each factory so that getConfiguration can return the mapping of the default
	 * database.
	 */
	private static final Map<String, Configuration> configurations = new HashMap<String, Configuration>();

	private static final Map<String, SessionFactory> sessionFactories = new HashMap<String, SessionFactory>();

	/**
	 * Name of the first factory built; resolve checks it for null to decide whether to build the
	 * fallback.
	 */
	private static String defaultName;

	/**
	 * Each thread sees its own map from database name to that thread's open session.
	 */
	private static final ThreadLocal<Map<String, Session>> sessions = new ThreadLocal<Map<String, Session>>() {
		protected Map<String, Session> initialValue() {
			return new HashMap<String, Session>();
		}
	};

	/**
	 * 根据类路径中的Hibernate配置文件创建SessionFactory，以name保存；第一个创建的为默认数据库
	 */
	public static synchronized void buildSessionFactory(String cfgResource, String name) {
		// Both steps run before anything is stored, so a config that fails to load leaves the maps
		// and the default name unchanged.
		Configuration configuration = new Configuration().configure(cfgResource);
		SessionFactory sessionFactory = configuration.buildSessionFactory();
		// Building again under the same name replaces the earlier entries.
		configurations.put(name, configuration);
		sessionFactories.put(name, sessionFactory);
		if (defaultName == null) {
			defaultName = name;
		}
	}

	/**
	 * 未初始化任何数据库时，以类路径中的hibernate.cfg.xml创建默认数据库
	 */
	private static synchronized String resolve(String name) {
		// An explicit name passes through unchecked; getSessionFactory reports it if no factory
		// has that name.
		if (name != null) {
			return name;
		}
		// Example: with nothing configured, currentSession() builds default from hibernate.cfg.xml
		// and then returns a session from it.
		if (defaultName == null) {
			buildSessionFactory(DEFAULT_CONFIG_FILE, "default");
		}
		return defaultName;
	}

	private static synchronized SessionFactory getSessionFactory(String name) {
		SessionFactory sessionFactory = sessionFactories.get(resolve(name));
		// Reached only for an explicit name that was never built, because a null name always
		// resolves to a factory that exists.
		if (sessionFactory == null) {
			throw new DataAccessException("数据库" + name + "没有配置！");
		}
		return sessionFactory;
	}

	public static synchronized Configuration getConfiguration() {
		return configurations.get(resolve(null));
	}

	public static Session currentSession() {
		return currentSession(null);
	}

	public static Session currentSession(String name) {
		String key = resolve(name);
		Session session = sessions.get().get(key);
		// A session that was closed elsewhere is replaced rather than returned, so the caller gets
		// an open one.
		if (session == null || !session.isOpen()) {
			session = getSessionFactory(key).openSession();
			sessions.get().put(key, session);
		}
		return session;
	}

	public static Connection currentConnection() {
		return currentConnection(null);
	}

	public static Connection currentConnection(String name) {
		// Opens this thread's session first if needed, so the connection is the one that session
		// works on.
		return currentSession(name).connection();
	}

	public static void flushAndClearSession() {
		flushAndClearSession(null);
	}

	public static void flushAndClearSession(String name) {
		// Uses defaultName directly instead of resolve, so nothing is built; an unknown name or
		// one with no session does nothing.
		flushAndClear(sessions.get().get(name == null ? defaultName : name));
	}

	public static void flushAndClearAllSessions() {
		for (Session session : sessions.get().values()) {
			flushAndClear(session);
		}
	}

	private static void flushAndClear(Session session) {
		if (session != null && session.isOpen()) {
			// Flushes before clearing so that pending changes reach the database before the
			// session drops its objects.
			session.flush();
			session.clear();
		}
	}

	public static void closeSession() {
		closeSession(null);
	}

	public static void closeSession(String name) {
		// The entry is removed before closing, so the next currentSession opens a new session even
		// if close throws.
		close(sessions.get().remove(name == null ? defaultName : name));
	}

	public static void closeAllSessions() {
		for (Iterator<Session> it = sessions.get().values().iterator(); it.hasNext();) {
			Session session = it.next();
			// Each entry is removed before its session is closed, so a session whose close throws
			// is already out of the map.
			it.remove();
			close(session);
		}
	}

	private static void close(Session session) {
		if (session != null && session.isOpen()) {
			session.close();
		}
	}

	public static SessionFactoryImplementor getSessionFactoryImplementor() {
		return getSessionFactoryImplementor(null);
	}

	public static SessionFactoryImplementor getSessionFactoryImplementor(String name) {
		// The cast relies on Hibernate's factory class also implementing
		// SessionFactoryImplementor; QueryFactoryDeprecated uses it to get the dialect.
		return (SessionFactoryImplementor) getSessionFactory(name);
	}
}
