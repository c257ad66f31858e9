/*
 * Bridges the framework's generic request and response entities to this package's subclasses.
 * railMethod copies the request into a local RequestEntity and looks up a public method, named by
 * the service config, that takes exactly that type. It invokes the method, stamps the request's
 * service id and any non-empty session id on the result, and copies that into a framework
 * response. With no such method it falls back to the parent's railMethod. execute wraps the
 * overridable execute(RequestEntity) the same way but reports failures inside the response.
 */
package com.fenbetor.amf;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.BeanUtils;
import org.zreport.crud.cfg.Service;
import org.zreport.exception.ZReportException;

public abstract class AbstractService extends org.zreport.crud.common.AbstractService {

	@Override
	public org.zreport.crud.entity.ResponseEntity railMethod(Service service,
			org.zreport.crud.entity.RequestEntity entity)
			throws ZReportException {
		org.zreport.crud.entity.ResponseEntity res = new org.zreport.crud.entity.ResponseEntity();
		ResponseEntity responseEntity = null;
		try {
			RequestEntity req = new RequestEntity();
			BeanUtils.copyProperties(req, entity);

			Method m = null;
			try {
				m = this.getClass().getMethod(service.getMethod(), new Class[] { RequestEntity.class });
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new ZReportException(e);
			} catch (NoSuchMethodException e) {
				// A missing method is not an error: the parent handles the call with the original
				// entity.
				return super.railMethod(service, entity);
			}
			if ((m != null)) {
				// A result that is not this package's ResponseEntity fails the cast, and the outer
				// catch wraps that in ZReportException.
				responseEntity = (ResponseEntity) m.invoke(this, new Object[] { req });
			}
			if (responseEntity != null) {
				responseEntity.setServiceid(req.getServiceid());

				if ((req.getSessionid() != null) && (!req.getSessionid().equals(""))) {
					responseEntity.setSessionid(req.getSessionid());
				}
				
				BeanUtils.copyProperties(res, responseEntity);
			} else {
				// A null service result gives a null response, not an empty one.
				res = null;
			}
		} catch (Exception e) {
			throw new ZReportException(e);
		}

		return res;
	}

	public org.zreport.crud.entity.ResponseEntity execute(org.zreport.crud.entity.RequestEntity request) {
		RequestEntity req = new RequestEntity();
		org.zreport.crud.entity.ResponseEntity response = new org.zreport.crud.entity.ResponseEntity();
		try {
			BeanUtils.copyProperties(req, request);

			ResponseEntity res = execute(req);
	
			if (res == null) {
				return null;
			}
		
			res.setServiceid(req.getServiceid());
		
			if ((req.getSessionid() != null) && (!req.getSessionid().equals(""))) {
				res.setSessionid(req.getSessionid());
			}
			
			BeanUtils.copyProperties(response, res);
		} catch (Exception e) {
			e.printStackTrace();
			response.setType("error");
			response.setMessage(e.getMessage());
		}
		
		return response;
	}

	public ResponseEntity execute(RequestEntity request) {
		ResponseEntity response = new ResponseEntity();
		response.setType("error");
		// The default reply is an error whose message carries the request's service id; subclasses
		// override this to do real work.
		response.setMessage("服务" + request.getServiceid() + "中的execute方法没有实现");
		return response;
	}
}
