/*
 * Tests platform startup through YLZCBPInitListener and the per-request session handling of
 * HibernateFilter. The startup tests that need a different ylzcbp.cfg.xml write one to a temporary
 * folder and load the com.fenbetor classes again in a child-first class loader. That leaves the
 * static state of the platform already started in this JVM alone. The filter test opens sessions
 * in chains that succeed, throw a ServletException or fail on a duplicate key, and checks that
 * each session is closed afterwards.
 */
package com.fenbetor.cbp.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.commons.YLZCBPContext;
import com.fenbetor.cbp.filter.HibernateFilter;
import com.fenbetor.cbp.persistence.HibernateHelper;
import com.fenbetor.cbp.util.Filerepository;
import com.fenbetor.cbp.vs.VSContext;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A ServletContext proxy whose every method returns null, which is enough for the listener in
	 * these tests.
	 */
	private static ServletContext servletContext() {
		return (ServletContext) Proxy.newProxyInstance(StartupTest.class.getClassLoader(), new Class[] { ServletContext.class },
				(proxy, method, args) -> null);
	}

	@Test
	public void contextInitializedStartsThePlatformFromTheShippedSettings() {
		ServletContext context = servletContext();
		// Runs on the ylzcbp.cfg.xml from the test class path, in the same static state the other
		// tests share.
		new YLZCBPInitListener().contextInitialized(new ServletContextEvent(context));
		assertSame(context, YLZCBPContext.getAppContext());
		assertNotNull(VSContext.getCache());
		assertNotNull(HibernateHelper.getSessionFactoryImplementor("default"));
		// Closes any sessions this thread holds so that later tests start without them.
		HibernateHelper.closeAllSessions();
	}

	/** Loads the platform afresh behind a ylzcbp.cfg.xml whose database step fails. */
	@Test
	public void aFailingStepIsLoggedAndStartupGoesOn() throws Exception {
		ServletContext context = servletContext();
		// The named Hibernate file does not exist, so the database step fails inside the fresh
		// loader.
		ClassLoader loader = startAfresh("<database name=\"broken\" hibernate=\"missing.cfg.xml\"/>", context);
		// Reflection is needed because classes from the fresh loader are different classes from
		// the ones this test compiles against.
		assertSame(context, loader.loadClass(YLZCBPContext.class.getName()).getMethod("getAppContext").invoke(null));
		// The context was still stored although the database step failed, and the cache stays null
		// in this loader.
		assertNull(loader.loadClass(VSContext.class.getName()).getMethod("getCache").invoke(null));
	}

	/** test.hibernate.cfg.xml sets no jdbc.batch_size, which Hibernate does not need either. */
	@Test
	public void persistenceWorksWithoutABatchSize() throws Exception {
		ClassLoader loader = startAfresh("<database name=\"test\" hibernate=\"test.hibernate.cfg.xml\"/>", servletContext());
		Object persistence = loader.loadClass(Platform.class.getName()).getMethod("getPersistence").invoke(null);
		// Calls executeSQLQuery by reflection on the fresh persistence object and expects no rows.
		assertEquals(0, ((List) persistence.getClass().getMethod("executeSQLQuery", String.class).invoke(persistence, "select ID from FILEREPOSITORY")).size());
		// Closes the sessions through the fresh loader's own copy of HibernateHelper, whose static
		// map is separate from this one.
		loader.loadClass(HibernateHelper.class.getName()).getMethod("closeAllSessions").invoke(null);
	}

	/** Starts the platform in a class loader of its own, behind a ylzcbp.cfg.xml with the given database. */
	private ClassLoader startAfresh(String database, ServletContext context) throws Exception {
		// The folder comes first on the loader's path, so this file shadows the ylzcbp.cfg.xml on
		// the test class path.
		File cfg = new File(folder.getRoot(), "ylzcbp.cfg.xml");
		try (FileWriter out = new FileWriter(cfg)) {
			// PAGE_SIZE is included because GlobalNames parses it when it loads.
			out.write("<ylzcbp><param name=\"PAGE_SIZE\" value=\"20\"/>" + database + "</ylzcbp>");
		}
		// Location of the compiled platform classes, which the new loader defines again.
		URL classes = YLZCBPInitListener.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL(), classes }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// com.fenbetor classes are loaded child-first, defined again here instead of taken
				// from the parent, so their static fields start empty; every other class comes
				// from the parent.
				if (!name.startsWith("com.fenbetor.")) {
					return super.loadClass(name, resolve);
				}
				Class<?> c = findLoadedClass(name);
				// findLoadedClass returns a class defined earlier, because defining the same name
				// twice in one loader fails.
				return c != null ? c : findClass(name);
			}

			public URL getResource(String name) {
				// Resources are also looked up child-first, so the temporary ylzcbp.cfg.xml wins
				// over the parent's copy.
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		};
		((ServletContextListener) loader.loadClass(YLZCBPInitListener.class.getName()).newInstance())
				.contextInitialized(new ServletContextEvent(context));
		return loader;
	}

	@Test
	public void hibernateFilterClosesTheSessionsAfterEachRequest() throws Exception {
		HibernateFilter filter = new HibernateFilter();
		Session[] opened = new Session[1];
		// A chain that ends normally: the session it opened must be closed once doFilter returns.
		filter.doFilter(null, null, (req, res) -> opened[0] = HibernateHelper.currentSession());
		assertFalse(opened[0].isOpen());

		// A chain that throws: the exception has to reach the caller, and the session must still
		// be closed.
		FilterChain failing = (req, res) -> {
			opened[0] = HibernateHelper.currentSession();
			throw new ServletException("chain failed");
		};
		try {
			filter.doFilter(null, null, failing);
			fail();
		} catch (ServletException e) {
			assertEquals("chain failed", e.getMessage());
		}
		assertFalse(opened[0].isOpen());

		// Inserted directly, so saving the same id inside the chain fails.
		Platform.getPersistence().executeSQLUpdate("insert into FILEREPOSITORY (ID) values ('dup')");
		FilterChain duplicate = (req, res) -> {
			Filerepository file = new Filerepository();
			file.setId("dup");
			(opened[0] = HibernateHelper.currentSession()).save(file);
		};
		try {
			filter.doFilter(null, null, duplicate);
			fail();
		} catch (HibernateException e) {
		}
		// The failed save still leaves the session closed.
		assertFalse(opened[0].isOpen());
		// Removes the row so that other tests see the table as it was before.
		Platform.getPersistence().executeSQLUpdate("delete from FILEREPOSITORY where ID = 'dup'");
		HibernateHelper.closeAllSessions();
	}
}
