/* Small working replacement of the maker's base-library class ResourceManager: only the members this program calls. */
package gui.resource;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized texts from the bundle "lang/jid" on the class path.
 */
public class ResourceManager {

	private ResourceBundle bundle;

	public ResourceManager(Locale locale) {
		// No fallback to the system's locale: a language without a bundle of its own gets the English
		// base bundle.
		bundle = ResourceBundle.getBundle("lang/jid", locale,
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	public String getLocalizedString(String key) {
		return bundle.getString(key);
	}
}
