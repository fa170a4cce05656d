/* Small working replacement of the maker's base-library class CheckboxSettingsGroup: only the members this program calls. */
package gui.settings.dialog.group;

import gui.layout.AnchorLayout;
import gui.layout.AnchorParam;
import gui.resource.ResourceManager;

import javax.swing.JCheckBox;

import settings.Settings;

/**
 * A group with one checkbox bound to a boolean setting.
 */
public class CheckboxSettingsGroup extends SettingsComponentGroup {

	private static final long serialVersionUID = 1L;

	private JCheckBox chk;
	private String key;

	public CheckboxSettingsGroup(String title, String text, String key, ResourceManager rm) {
		super(title, rm);
		this.key = key;
		chk = new JCheckBox(text);
		addSettingsComponent(chk, AnchorLayout.getConstraints(AnchorParam.left(20), AnchorParam.top(5),
				AnchorParam.height(24)));
	}

	@Override
	protected void createSettingsComponents(ResourceManager rm) {
		setLayout(new AnchorLayout());
	}

	@Override
	public void loadSettings(Settings s) {
		chk.setSelected(s.getBoolean(key));
	}

	@Override
	public void saveSettings(Settings s) {
		s.set(key, chk.isSelected());
	}
}
