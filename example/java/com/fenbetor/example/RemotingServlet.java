/*
 * Serves GET requests by building a RequestEntity from the query string, finding the service
 * object through VSUtil by serviceid, calling its railMethod with the method name, and writing the
 * result as one JSON-like text line. Every parameter except serviceid and method becomes a request
 * parameter. Any exception on the way, including an unknown service or method, is written as an
 * "error: " line rather than sent as an HTTP error.
 */
package com.fenbetor.example;

import com.fenbetor.util.VSUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.zreport.crud.cfg.Service;
import org.zreport.crud.common.AbstractService;
import org.zreport.crud.entity.RequestEntity;
import org.zreport.crud.entity.ResponseEntity;

/**
 * Plays zreport's remoting part: GET /service?serviceid=...&method=...&name=value... calls the
 * service's railMethod and writes the response as text.
 */
public class RemotingServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		PrintWriter out = response.getWriter();
		try {
			RequestEntity req = new RequestEntity();
			req.setServiceid(request.getParameter("serviceid"));
			// One map serves as both params and the single row in datas, so a service can read the
			// values either way.
			Map params = new HashMap();
			for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
				String name = names.nextElement();
				if (!name.equals("serviceid") && !name.equals("method")) {
					params.put(name, request.getParameter(name));
				}
			}
			req.setParams(params);
			req.getDatas().add(params);
			AbstractService service = (AbstractService) VSUtil.getService(req.getServiceid());
			ResponseEntity res = service.railMethod(new Service(request.getParameter("method")), req);
			// railMethod hands back null when the handler itself returns null, so that case is
			// printed as the word null.
			if (res == null) {
				out.println("null");
			} else {
				// The text is built by string concatenation: message is written as it is, and
				// datas is written through the list's toString.
				out.println("{\"type\":\"" + res.getType() + "\", \"message\":\"" + res.getMessage() + "\", \"page\":"
						+ res.getPage() + ", \"pagesize\":" + res.getPagesize() + ", \"rowcount\":" + res.getRowcount()
						+ ", \"datas\":" + res.getDatas() + "}");
			}
		} catch (Exception e) {
			out.println("error: " + e.getMessage());
		}
	}
}
