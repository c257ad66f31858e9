/*
 * Tests AbstractService through a small subclass whose handlers echo the request, return null, use
 * the zreport entity types, or throw. railMethod has to find the handler by name, copy serviceid
 * and a non-empty sessionid from the request onto the response, and pass null through. execute has
 * to answer failures with an error type and message instead of throwing them.
 */
package com.fenbetor.amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.zreport.crud.cfg.Service;

public class AbstractServiceTest {
	/**
	 * All handlers use the com.fenbetor.amf entity types except plain, which takes and returns
	 * zreport's own types.
	 */
	public static class EchoService extends AbstractService {
		public ResponseEntity echo(RequestEntity req) {
			ResponseEntity res = new ResponseEntity();
			// A distinct value that lets the test tell the handler's sessionid apart from one
			// copied from the request.
			res.setSessionid("handler");
			res.setMessage((String) req.getParams().get("text"));
			res.setDatas(req.getDatas());
			return res;
		}

		public ResponseEntity nothing(RequestEntity req) {
			return null;
		}

		public org.zreport.crud.entity.ResponseEntity plain(org.zreport.crud.entity.RequestEntity req) {
			org.zreport.crud.entity.ResponseEntity res = new org.zreport.crud.entity.ResponseEntity();
			res.setMessage("base " + req.getServiceid());
			return res;
		}

		/**
		 * Takes the amf RequestEntity, so the test's call with a zreport request goes to the base
		 * execute, and this handler's exception comes back as an error response.
		 */
		public ResponseEntity execute(RequestEntity req) {
			throw new IllegalStateException("bad " + req.getServiceid());
		}
	}

	/**
	 * Builds a zreport request with service id svc, the given sessionid and a text parameter set
	 * to hi.
	 */
	private static org.zreport.crud.entity.RequestEntity request(String sessionid) {
		org.zreport.crud.entity.RequestEntity req = new org.zreport.crud.entity.RequestEntity();
		req.setServiceid("svc");
		req.setSessionid(sessionid);
		req.getParams().put("text", "hi");
		return req;
	}

	@Test
	public void railMethodCallsTheHandlerAndCopiesIdsBack() throws Exception {
		EchoService service = new EchoService();
		org.zreport.crud.entity.ResponseEntity res = service.railMethod(new Service("echo"), request("s1"));
		assertEquals("hi", res.getMessage());
		assertEquals("svc", res.getServiceid());
		assertEquals("s1", res.getSessionid());
		// An empty sessionid in the request is not copied, so the handler's value stays on the
		// response.
		assertEquals("handler", service.railMethod(new Service("echo"), request("")).getSessionid());

		assertEquals("base svc", service.railMethod(new Service("plain"), request(null)).getMessage());
		// A null from the handler comes back as null rather than as an empty response.
		assertNull(service.railMethod(new Service("nothing"), request("s1")));
	}

	@Test
	public void executeAnswersErrorsInsteadOfThrowing() {
		org.zreport.crud.entity.ResponseEntity res = new EchoService().execute(request("s1"));
		assertEquals("error", res.getType());
		assertEquals("bad svc", res.getMessage());

		// A subclass with no handlers at all: execute reports the missing execute method, named by
		// service id.
		res = new AbstractService() {
		}.execute(request("s1"));
		assertEquals("error", res.getType());
		assertEquals("服务svc中的execute方法没有实现", res.getMessage());
	}
}
