/*
 * Serves fixed HTTP responses for tests from a free port on the given loopback address. page()
 * stores, per exact request path, a status code, content type, body and header name/value pairs.
 * handle() looks the request path up, falls back to a 404 with body "none", adds the headers and
 * writes the body. A pseudo-header named "held" makes handle() pause mid-body on a one-shot latch
 * shared by every path. stop() counts that latch down before stopping the server.
 */
package support;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A web server on a loopback address; each path answers with a fixed code, type, body and headers.
 * A held path sends half of its body and the rest after release().
 */
public class Web implements HttpHandler {

	private final HttpServer server;
	/**
	 * Each value is {Integer code, String type, byte[] body, String[] headers}; handle() casts by
	 * position, so page() must keep this order.
	 */
	private final Map<String, Object[]> pages = new ConcurrentHashMap<String, Object[]>();
	/**
	 * One-shot: after release(), every later held response is sent without pausing.
	 */
	private final CountDownLatch hold = new CountDownLatch(1);

	public Web(String ip) throws IOException {
		// Port 0 lets the system choose a free port.
		server = HttpServer.create(new InetSocketAddress(ip, 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url(String path) {
		// The port is read back from the server because port 0 was requested.
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
	}

	public Web page(String path, int code, String type, String body, String... headers) {
		return page(path, code, type, body.getBytes(StandardCharsets.UTF_8), headers);
	}

	public Web page(String path, int code, String type, byte[] body, String... headers) {
		pages.put(path, new Object[] { code, type, body, headers });
		return this;
	}

	public void release() {
		hold.countDown();
	}

	public void stop() {
		release();
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object[] p = pages.get(ex.getRequestURI().getPath());
		if (p == null) {
			p = new Object[] { 404, "text/html", "none".getBytes(StandardCharsets.UTF_8), new String[0] };
		}
		String[] headers = (String[]) p[3];
		boolean held = false;
		// Headers are read in name/value pairs, so a "held" marker also takes the following slot,
		// e.g. {"held", "", "X-A", "1"}.
		for (int i = 0; i < headers.length; i += 2) {
			if (headers[i].equals("held")) {
				held = true;
			} else {
				ex.getResponseHeaders().add(headers[i], headers[i + 1]);
			}
		}
		ex.getResponseHeaders().add("Content-Type", (String) p[1]);
		byte[] body = (byte[]) p[2];
		// The full length is sent up front, so a client knows the total size while the body is
		// held.
		ex.sendResponseHeaders((Integer) p[0], body.length);
		OutputStream out = ex.getResponseBody();
		try {
			if (held) {
				// For a 5-byte body, 2 bytes go out here and the remaining 3 after the wait.
				out.write(body, 0, body.length / 2);
				out.flush();
				// The await result is ignored: after 10 seconds without release(), the rest is
				// written anyway.
				hold.await(10, TimeUnit.SECONDS);
				out.write(body, body.length / 2, body.length - body.length / 2);
			} else {
				out.write(body);
			}
			out.close();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
