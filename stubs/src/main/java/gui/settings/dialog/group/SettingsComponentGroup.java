/* Small working replacement of the maker's base-library class SettingsComponentGroup: only the members this program calls. */
package gui.settings.dialog.group;

import gui.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import settings.Settings;
import settings.SettingsLoadable;

/**
 * A titled group of settings components. Components that are SettingsLoadable show and take the
 * value of their setting; subclasses with other bound controls override loadSettings and
 * saveSettings.
 */
public abstract class SettingsComponentGroup extends JPanel implements SettingsLoadable {

	private static final long serialVersionUID = 1L;

	private List<SettingsLoadable> components = new ArrayList<SettingsLoadable>();

	public SettingsComponentGroup(String title, ResourceManager rm) {
		setBorder(BorderFactory.createTitledBorder(title));
		createSettingsComponents(rm);
	}

	/**
	 * Called by the constructor, before the subclass's own constructor body and field
	 * initializers run.
	 */
	protected abstract void createSettingsComponents(ResourceManager rm);

	public void addSettingsComponent(JComponent c, Object constraints) {
		add(c, constraints);
		if (c instanceof SettingsLoadable) {
			components.add((SettingsLoadable) c);
		}
	}

	@Override
	public void loadSettings(Settings s) {
		for (SettingsLoadable c : components) {
			c.loadSettings(s);
		}
	}

	@Override
	public void saveSettings(Settings s) {
		for (SettingsLoadable c : components) {
			c.saveSettings(s);
		}
	}
}
