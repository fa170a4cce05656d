/* Small working replacement of the maker's base-library class LanguageSettingsGroup: only the members this program calls. */
package gui.settings.dialog.group;

import gui.layout.AnchorLayout;
import gui.layout.AnchorParam;
import gui.resource.ResourceManager;

import java.util.Locale;

import javax.swing.JComboBox;

import settings.Settings;

/**
 * Picks the setting "language" (a language tag) from the given locales, each shown by its name
 * in its own language.
 */
public class LanguageSettingsGroup extends SettingsComponentGroup {

	private static final long serialVersionUID = 1L;

	private Locale[] locales;
	private JComboBox<String> cmbLanguage;

	public LanguageSettingsGroup(Locale[] locales, ResourceManager rm) {
		super(rm.getLocalizedString("language"), rm);
		this.locales = locales;
		cmbLanguage = new JComboBox<String>();
		for (Locale l : locales) {
			cmbLanguage.addItem(l.getDisplayName(l));
		}
		addSettingsComponent(cmbLanguage, AnchorLayout.getConstraints(AnchorParam.left(20), AnchorParam.top(5),
				AnchorParam.width(200), AnchorParam.height(24)));
	}

	@Override
	protected void createSettingsComponents(ResourceManager rm) {
		setLayout(new AnchorLayout());
	}

	@Override
	public void loadSettings(Settings s) {
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].toLanguageTag().equals(s.getString("language"))) {
				cmbLanguage.setSelectedIndex(i);
			}
		}
	}

	@Override
	public void saveSettings(Settings s) {
		s.set("language", locales[cmbLanguage.getSelectedIndex()].toLanguageTag());
	}
}
