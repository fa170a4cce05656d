/* Small working replacement of the maker's base-library class UrlUtil: only the members this program calls. */
package shoshone.httpclient;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

	/**
	 * The link resolved against the base URL; a link that cannot be resolved is returned as it is.
	 */
	public static String getAbsolutePath(String link, String baseUrl) {
		try {
			return new URL(new URL(baseUrl), link).toString();
		} catch (MalformedURLException e) {
			return link;
		}
	}
}
