/*
 * Settings dialog that creates the general, network and downloads pages, each titled by a
 * localized resource string, and registers them with the list-based base dialog in that order. All
 * three take JID2.getInstance() as their application, so JID2 must be constructed first.
 */
package gui.settings;

import gui.settings.dialog.AbstractListSettingsDialog;
import gui.settings.dialog.page.NetworkSettingsPage;

import init.JID2;

import java.awt.Window;

public class NewSettingsDialog extends AbstractListSettingsDialog {

	private static final long serialVersionUID = 8286372588165950092L;

	public NewSettingsDialog(Window parent) {
		super(parent, "Settings");
		
		GeneralSettingsPage gsp = new GeneralSettingsPage(JID2.rm().getLocalizedString("generalSettings"), JID2.getInstance());
		NetworkSettingsPage nsp = new NetworkSettingsPage(JID2.rm().getLocalizedString("networkSettings"), JID2.getInstance());
		DownloadsSettingPage dsp = new DownloadsSettingPage(JID2.rm().getLocalizedString("downloadSettings"), JID2.getInstance());
		
		addPage(gsp);
		addPage(nsp);
		addPage(dsp);
	}

}
