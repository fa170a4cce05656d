/* Small working replacement of the maker's base-library class LinkExtractor: only the members this program calls. */
package net.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shoshone.httpclient.UrlUtil;

/**
 * Finds the next URL in a fetched page.
 */
public abstract class LinkExtractor {

	/**
	 * @param type "regex": one argument "pattern"; the first match (its group 1 when the pattern
	 *            has a group) resolved against the page URL
	 * @throws IllegalArgumentException for an unknown type
	 */
	public static LinkExtractor getLinkExtractor(String type) {
		if (type.equals("regex")) {
			return new LinkExtractor() {

				@Override
				public String[] getArgNames() {
					return new String[] { "pattern" };
				}

				@Override
				public String getLink(String pageUrl, String page, String[] args) {
					Matcher m = Pattern.compile(args[0]).matcher(page);
					if (!m.find()) {
						return null;
					}
					return UrlUtil.getAbsolutePath(m.groupCount() > 0 ? m.group(1) : m.group(), pageUrl);
				}
			};
		}
		throw new IllegalArgumentException("Unknown extractor type: " + type);
	}

	public abstract String[] getArgNames();

	/**
	 * The link found in the page, or null when there is none.
	 */
	public abstract String getLink(String pageUrl, String page, String[] args);

	/**
	 * Makes attribute values scannable: double quotes become single quotes, blanks around '='
	 * go, and "&amp;amp;" becomes "&amp;".
	 */
	public static String preFilterHtml(String html) {
		return html.replace('"', '\'').replaceAll("\\s*=\\s*", "=").replace("&amp;", "&");
	}
}
