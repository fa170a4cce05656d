/*
 * URL constants, plus a check that returns true as soon as a string holds any listed character,
 * such as a space or bracket.
 */
package model.util;

public class Util {
	public static final String HTTP_TOKEN = "http://";
	public static final String HOST_TOKEN = "<host>";
	private static String[] illegalChars = new String[] { "<", ">", "\"", "'", "]", "[", " ", "(", ")", "{", "}" };

	public static boolean urlContainsIllegalChar(String l) {
		for (String s : illegalChars) {
			if (l.contains(s)) {
				return true;
			}
		}
		return false;
	}

}
