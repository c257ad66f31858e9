/*
 * Round-trips one Filerepository through the default persistence: saves it, closes sessions so the
 * read runs in a fresh session, finds it by id with a positional parameter, deletes it through
 * LobUtil.delFile2DB, then checks that a new session no longer finds it.
 */
package com.fenbetor.cbp.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenbetor.cbp.IPersistence;
import com.fenbetor.cbp.Platform;
import com.fenbetor.cbp.util.Filerepository;
import com.fenbetor.cbp.util.LobUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PlatformCrudTest {

	@After
	public void closeSessions() {
		HibernateHelper.closeAllSessions();
	}

	@Test
	public void savesReadsAndDeletesThroughTheShippedSettings() {
		IPersistence persistence = Platform.getPersistence();
		Filerepository file = new Filerepository();
		file.setId("crud-1");
		file.setFilename("a.txt");
		persistence.saveObj(file);
		HibernateHelper.closeAllSessions();

		List found = Platform.getPersistence().retrieveObjs("from Filerepository where id=?", new Object[] { "crud-1" });
		assertEquals(1, found.size());
		assertEquals("a.txt", ((Filerepository) found.get(0)).getFilename());

		LobUtil.delFile2DB("crud-1");
		HibernateHelper.closeAllSessions();
		assertTrue(Platform.getPersistence().retrieveObjs("from Filerepository where id=?", new Object[] { "crud-1" }).isEmpty());
	}
}
