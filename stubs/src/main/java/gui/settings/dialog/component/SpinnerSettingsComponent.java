/* Small working replacement of the maker's base-library class SpinnerSettingsComponent: only the members this program calls. */
package gui.settings.dialog.component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import settings.Settings;
import settings.SettingsLoadable;

/**
 * A spinner bound to an int setting of at least 1.
 */
public class SpinnerSettingsComponent extends JSpinner implements SettingsLoadable {

	private static final long serialVersionUID = 1L;

	private String key;

	public SpinnerSettingsComponent(String key) {
		super(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		this.key = key;
		// no digit grouping: a port shows as 8080
		setEditor(new JSpinner.NumberEditor(this, "#"));
	}

	@Override
	public void loadSettings(Settings s) {
		setValue(s.getInt(key));
	}

	@Override
	public void saveSettings(Settings s) {
		s.set(key, getValue());
	}
}
