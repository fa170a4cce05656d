/* Small working replacement of the maker's base-library class StringUtil: only the members this program calls. */
package util;

public class StringUtil {

	/**
	 * Replaces every occurrence of target, taken literally.
	 */
	public static String replaceAll(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}
}
