/* Small working replacement of the maker's base-library class ProxySettings: only the members this program calls. */
package net.util;

import settings.Settings;

public class ProxySettings {

	/**
	 * The proxy of settings proxyHost and proxyPort, or null when proxyEnabled is not set.
	 */
	public static Proxy getProxySettings(Settings s) {
		if (!s.getBoolean("proxyEnabled")) {
			return null;
		}
		return new Proxy(s.getString("proxyHost"), s.getInt("proxyPort"));
	}
}
