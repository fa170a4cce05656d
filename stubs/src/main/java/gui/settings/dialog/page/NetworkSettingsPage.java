/* Small working replacement of the maker's base-library class NetworkSettingsPage: only the members this program calls. */
package gui.settings.dialog.page;

import core.io.Application;

import gui.layout.AnchorLayout;
import gui.layout.AnchorParam;
import gui.resource.ResourceManager;
import gui.settings.dialog.component.SpinnerSettingsComponent;
import gui.settings.dialog.group.SettingsComponentGroup;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import settings.Settings;

/**
 * Proxy on/off, host and port (settings proxyEnabled, proxyHost, proxyPort).
 */
public class NetworkSettingsPage extends SettingsPage {

	private static final long serialVersionUID = 1L;

	public NetworkSettingsPage(String entry, Application app) {
		super(entry, app);
	}

	@Override
	protected void createComponentGroups(Settings s, ResourceManager rm) {
		setLayoutMgr(2);
		addSettingsComponentGroup(new ProxyGroup(rm));
	}

	private static class ProxyGroup extends SettingsComponentGroup {

		private static final long serialVersionUID = 1L;

		// set in createSettingsComponents, which runs in the super constructor: no initializers
		private JCheckBox chkEnabled;
		private JTextField txtHost;

		public ProxyGroup(ResourceManager rm) {
			super(rm.getLocalizedString("proxy"), rm);
		}

		@Override
		protected void createSettingsComponents(ResourceManager rm) {
			setLayout(new AnchorLayout());
			AnchorParam h = AnchorParam.height(24);
			chkEnabled = new JCheckBox(rm.getLocalizedString("settingProxyEnabled"));
			txtHost = new JTextField();
			add(chkEnabled, AnchorLayout.getConstraints(AnchorParam.left(20), AnchorParam.top(5), h));
			add(new JLabel(rm.getLocalizedString("settingProxyHost")),
					AnchorLayout.getConstraints(AnchorParam.left(20), AnchorParam.top(35), AnchorParam.width(100), h));
			add(txtHost, AnchorLayout.getConstraints(AnchorParam.left(130), AnchorParam.top(35), AnchorParam.right(20), h));
			add(new JLabel(rm.getLocalizedString("settingProxyPort")),
					AnchorLayout.getConstraints(AnchorParam.left(20), AnchorParam.top(65), AnchorParam.width(100), h));
			addSettingsComponent(new SpinnerSettingsComponent("proxyPort"), AnchorLayout.getConstraints(
					AnchorParam.left(130), AnchorParam.top(65), AnchorParam.width(100), h));
		}

		@Override
		public void loadSettings(Settings s) {
			super.loadSettings(s);
			chkEnabled.setSelected(s.getBoolean("proxyEnabled"));
			txtHost.setText(s.getString("proxyHost"));
		}

		@Override
		public void saveSettings(Settings s) {
			super.saveSettings(s);
			s.set("proxyEnabled", chkEnabled.isSelected());
			s.set("proxyHost", txtHost.getText().trim());
		}
	}
}
