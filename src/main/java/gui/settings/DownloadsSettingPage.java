/*
 * Builds the downloads page of the settings dialog from two groups: a spinner bound to the
 * maxThreads setting and a path chooser bound to the outputDir setting. createComponentGroups adds
 * the groups, and each group lays out its own component with AnchorLayout in
 * createSettingsComponents. Both groups fetch their resources through JID2.rm(), so a JID2
 * instance must exist before this page is built.
 */
package gui.settings;

import core.io.Application;

import gui.layout.AnchorLayout;
import gui.layout.AnchorLayoutConstraints;
import gui.layout.AnchorParam;
import gui.resource.ResourceManager;
import gui.settings.dialog.component.PathSettingsComponent;
import gui.settings.dialog.component.SpinnerSettingsComponent;
import gui.settings.dialog.group.SettingsComponentGroup;
import gui.settings.dialog.page.SettingsPage;

import init.JID2;

import settings.Settings;

public class DownloadsSettingPage extends SettingsPage {

	private static final long serialVersionUID = 1587025121820132146L;

	public DownloadsSettingPage(String entry, Application app) {
		super(entry, app);
	}

	@Override
	protected void createComponentGroups(Settings s, ResourceManager rm) {
		setLayoutMgr(2);
		
		// The threads group's title is the fixed text "Threads", while the path group below gets a
		// localized title looked up by the LOCALE_PATH resource key.
		SettingsComponentGroup threadSettingsGroup = new ThreadsSettingsGroup();
		addSettingsComponentGroup(threadSettingsGroup);

		addSettingsComponentGroup(new PathSettingsGroup(rm.getLocalizedString(JID2.LOCALE_PATH)));
	}
	
	private class ThreadsSettingsGroup extends SettingsComponentGroup {

		private static final long serialVersionUID = -2239382458872983954L;
		
		public ThreadsSettingsGroup() {
			super("Threads", JID2.rm());
		}
		
		@Override
		protected void createSettingsComponents(ResourceManager rm) {
			SpinnerSettingsComponent c = new SpinnerSettingsComponent(JID2.SETTING_THREADS);
			setLayout(new AnchorLayout());
			// The spinner keeps a fixed 100 by 24 size regardless of the group's width.
			addSettingsComponent(c, AnchorLayoutConstraints.getBySize(100, 24));
		}
		
	}
	
	private class PathSettingsGroup extends SettingsComponentGroup {

		private static final long serialVersionUID = -863607593201676382L;

		public PathSettingsGroup(String title) {
			super(title, JID2.rm());
		}
		
		@Override
		protected void createSettingsComponents(ResourceManager rm) {
			setLayout(new AnchorLayout());
			// Anchoring 20 pixels from both the left and right edges with a fixed height of 24
			// lets the path field stretch with the group's width.
			addSettingsComponent(new PathSettingsComponent(JID2.SETTING_PATH, null), 
					AnchorLayout.getConstraints(AnchorParam.left(20), AnchorParam.right(20),
												AnchorParam.height(24)));
		}
		
	}

}
