/*
 * Runs a JDK HttpServer on a free loopback port and records every request as one string, so upload
 * tests can inspect exactly what was sent. Every path gets the same status and body given to the
 * constructor, and stop shuts the server down.
 */
package com.zenvibex.ogre.network;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The network side of a run: an HTTP server on 127.0.0.1 that keeps each request and answers. */
public class LocalServer {
	/**
	 * Filled from server threads, so each addition locks the list. An entry is the method and URI,
	 * a newline, the Content-Type header, a newline, and then the body.
	 */
	public final List<String> requests = new ArrayList<String>();
	private final HttpServer server;

	public LocalServer(final int status, final String body) throws IOException {
		// Port 0 lets the system choose a free port; url reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				received.write(buffer, 0, read);
			}
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
						+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
						+ received.toString("ISO-8859-1"));
			}
			byte[] answer = body.getBytes("UTF-8");
			// The length sent is the byte count of the UTF-8 body, not its char count.
			exchange.sendResponseHeaders(status, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}
}
