/*
 * Checks how VSContext's cache resolves services and how the weaving set up by vs.cfg.xml wraps
 * FileStore methods in transactions. The first test loads test.vs.cfg.xml and looks services up by
 * configured id, by class name, and by a name that matches no class. The second test loads
 * vs.cfg.xml, counts FILEREPOSITORY rows after calls that succeed or fail, and checks whether a
 * transaction is active inside each method.
 */
package com.fenbetor.cbp.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.exception.YLZCBPException;
import com.fenbetor.cbp.persistence.HibernateHelper;
import com.fenbetor.cbp.util.Filerepository;
import com.fenbetor.util.VSUtil;

import org.junit.After;
import org.junit.Test;

public class VSCacheTest {
	public static class Plain {
	}

	public static class CounterImp {
	}

	public interface Greeter {
	}

	public static class GreeterImpl implements Greeter {
	}

	/** A service whose data-changing methods the shipped aop-weaver wraps in a transaction. */
	public static class FileStore {
		public boolean saveTwo(String a, String b) {
			save(a);
			save(b);
			return HibernateHelper.currentSession().getTransaction().isActive();
		}

		public void updateAndFail(String a) {
			save(a);
			throw new IllegalStateException("fails after saving " + a);
		}

		public void removeAndFail(String a) throws Exception {
			save(a);
			throw new Exception("checked failure after saving " + a);
		}

		public boolean findInTransaction() {
			return HibernateHelper.currentSession().getTransaction().isActive();
		}

		private void save(String id) {
			Filerepository file = new Filerepository();
			file.setId(id);
			HibernateHelper.currentSession().save(file);
		}
	}

	/**
	 * Runs after each test, so sessions opened by service calls or row counts don't carry into the
	 * next test.
	 */
	@After
	public void closeSessions() {
		HibernateHelper.closeAllSessions();
	}

	@Test
	public void looksServicesUpByIdTypeSuffixAndClassName() {
		VSContext.init("test.vs.cfg.xml");
		VSCache cache = VSContext.getCache();
		assertTrue(VSUtil.getService("plain") instanceof Plain);
		// Both lookups return the same instance, so a service is created once and then served from
		// the cache.
		assertSame(VSUtil.getService("plain"), cache.getService("plain"));
		assertTrue(cache.getService("bean") instanceof CounterImp);
		assertTrue(cache.getService("greeter") instanceof GreeterImpl);
		assertTrue(cache.getService(Plain.class.getName()) instanceof Plain);
		try {
			// No class named no.Such, no.SuchImp or no.SuchImpl exists, so the lookup throws
			// instead of returning null.
			cache.getService("no.Such");
			fail();
		} catch (YLZCBPException e) {
			assertEquals("类加载失败：不存在任何以no.Such类附加后缀\",Imp,Impl,\"为类名的类！", e.getMessage());
		}
	}

	@Test
	public void weavesTransactionsIntoMatchingMethods() {
		VSContext.init("vs.cfg.xml");
		FileStore store = (FileStore) VSUtil.getService(FileStore.class.getName());
		IPersistence persistence = Platform.getPersistence();
		// Emptying the table first makes the row counts below absolute.
		persistence.executeSQLUpdate("delete from FILEREPOSITORY");

		assertTrue(store.saveTwo("w1", "w2"));
		// Closing the sessions first means the count is not read through the session the service
		// used.
		HibernateHelper.closeAllSessions();
		assertEquals(Integer.valueOf(2), persistence.getSQLCount("select * from FILEREPOSITORY"));

		try {
			store.updateAndFail("w3");
			fail();
		} catch (IllegalStateException expected) {
		}
		HibernateHelper.closeAllSessions();
		// The count is still 2, because the row w3 saved before the runtime exception was not
		// kept.
		assertEquals(Integer.valueOf(2), persistence.getSQLCount("select * from FILEREPOSITORY"));
		try {
			store.removeAndFail("w4");
			fail();
		} catch (Exception expected) {
		}
		assertTrue(store.saveTwo("w5", "w6"));
		HibernateHelper.closeAllSessions();
		// 4 is w1, w2, w5 and w6; w4, saved before the checked exception, was not kept either.
		assertEquals(Integer.valueOf(4), persistence.getSQLCount("select * from FILEREPOSITORY"));

		// findInTransaction sees no active transaction while saveTwo saw one, so not every
		// FileStore method is wrapped.
		assertFalse(store.findInTransaction());
	}
}
