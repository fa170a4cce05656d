/*
 * Builds the general page of the settings dialog: a language chooser filled with the locales the
 * JID2 instance reports, and a checkbox for the updateOnStartup setting.
 */
package gui.settings;

import core.io.Application;

import gui.resource.ResourceManager;
import gui.settings.dialog.group.CheckboxSettingsGroup;
import gui.settings.dialog.group.LanguageSettingsGroup;
import gui.settings.dialog.page.SettingsPage;

import init.JID2;

import settings.Settings;

public class GeneralSettingsPage extends SettingsPage {

	private static final long serialVersionUID = 8527495237467708113L;
	
	public GeneralSettingsPage(String entry, Application app) {
		super(entry, app);
	}

	@Override
	protected void createComponentGroups(Settings s, ResourceManager rm) {
		setLayoutMgr(2);
		addSettingsComponentGroup(new LanguageSettingsGroup(JID2.getInstance().getLocales(), rm));
		// The first two strings are resource keys resolved to the group's border title and the
		// checkbox label; the third is passed unresolved as the settings key.
		addSettingsComponentGroup(new CheckboxSettingsGroup(
				rm.getLocalizedString("borderUpdate"), 
				rm.getLocalizedString("settingUpdate"), 
				"updateOnStartup", 
				rm));
	}

}
