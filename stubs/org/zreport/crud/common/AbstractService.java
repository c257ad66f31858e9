/*
 * Stand-in for the zreport library, which no registry serves: only what cbp calls.
 */
package org.zreport.crud.common;

import java.lang.reflect.Method;

import org.zreport.crud.cfg.Service;
import org.zreport.crud.entity.RequestEntity;
import org.zreport.crud.entity.ResponseEntity;
import org.zreport.exception.ZReportException;

/**
 * Base dispatch: calls the public method named by the service that takes a RequestEntity.
 */
public abstract class AbstractService {

	public ResponseEntity railMethod(Service service, RequestEntity entity) throws ZReportException {
		try {
			Method m = getClass().getMethod(service.getMethod(), new Class[] { RequestEntity.class });
			return (ResponseEntity) m.invoke(this, new Object[] { entity });
		} catch (Exception e) {
			throw new ZReportException(e);
		}
	}
}
