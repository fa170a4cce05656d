/* Small working replacement of the maker's base-library class LAFMenuRestart: only the members this program calls. */
package gui.util.lookandfeel;

import core.io.Application;

import javax.swing.UIManager;

public class LAFMenuRestart {

	/**
	 * Sets the look and feel whose class name is in the setting key; empty or missing keeps
	 * Swing's default. Call it before the windows are created.
	 */
	public static void setLookAndFeel(Application app, String key) {
		String className = app.getSettings().getString(key);
		if (className == null || className.isEmpty()) {
			return;
		}
		try {
			UIManager.setLookAndFeel(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
