/*
 * Static factory returning a new PersistenceImp on every call, either default or built from a
 * named configuration.
 */
package com.fenbetor.cbp;

import com.fenbetor.cbp.persistence.PersistenceImp;

public class Platform {

	public static IPersistence getPersistence() {
		IPersistence persistence = new PersistenceImp();
		return persistence;
	}

	public static IPersistence getPersistence(String configName) {
		IPersistence persistence = new PersistenceImp(configName);
		return persistence;
	}
}
