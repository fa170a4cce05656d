/* Small working replacement of the maker's base-library class SettingsPage: only the members this program calls. */
package gui.settings.dialog.page;

import core.io.Application;

import gui.resource.ResourceManager;
import gui.settings.dialog.group.SettingsComponentGroup;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import settings.Settings;

/**
 * One page of the settings dialog: groups of components bound to the settings of an application.
 */
public abstract class SettingsPage extends JPanel {

	private static final long serialVersionUID = 1L;

	private String entry;
	private Application app;
	private List<SettingsComponentGroup> groups = new ArrayList<SettingsComponentGroup>();

	/**
	 * @param entry the page's title in the dialog's list
	 */
	public SettingsPage(String entry, Application app) {
		this.entry = entry;
		this.app = app;
		createComponentGroups(app.getSettings(), app.getResourceManager());
	}

	protected abstract void createComponentGroups(Settings s, ResourceManager rm);

	/**
	 * Lays the groups out in that many rows of equal height.
	 */
	public void setLayoutMgr(int rows) {
		setLayout(new GridLayout(rows, 1));
	}

	/**
	 * Adds the group, its components showing the current values of their settings.
	 */
	public void addSettingsComponentGroup(SettingsComponentGroup g) {
		add(g);
		groups.add(g);
		g.loadSettings(app.getSettings());
	}

	public String getEntry() {
		return entry;
	}

	/**
	 * Writes the values of all components into the application's settings (not into its file).
	 * 
	 * @return the application
	 */
	public Application writeSettings() {
		for (SettingsComponentGroup g : groups) {
			g.saveSettings(app.getSettings());
		}
		return app;
	}
}
