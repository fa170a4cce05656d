/* Small working replacement of the maker's base-library interface SettingsLoadable: only the members this program calls. */
package settings;

public interface SettingsLoadable {

	public void loadSettings(Settings s);

	public void saveSettings(Settings s);
}
