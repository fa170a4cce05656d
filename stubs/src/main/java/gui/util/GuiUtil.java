/* Small working replacement of the maker's base-library class GuiUtil: only the members this program calls. */
package gui.util;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

public class GuiUtil {

	/**
	 * The text on the system clipboard; null when it holds no text or cannot be read.
	 */
	public static String getClipboardString() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			return null;
		}
	}
}
