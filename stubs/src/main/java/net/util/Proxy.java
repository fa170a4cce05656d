/* Small working replacement of the maker's base-library class Proxy: only the members this program calls. */
package net.util;

/**
 * Host and port of an HTTP proxy.
 */
public class Proxy {

	private String host;
	private int port;

	public Proxy(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
