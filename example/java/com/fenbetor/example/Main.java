package com.fenbetor.example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts Jetty on the example web app; the port is the first argument, 8080 when none.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Server server = new Server(port);
		WebAppContext webapp = new WebAppContext("example/webapp", "/");
		// Maven's class path serves every class
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		server.join();
	}
}
