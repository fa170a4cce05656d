/* Small working replacement of the maker's base-library class PathSettingsComponent: only the members this program calls. */
package gui.settings.dialog.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import settings.Settings;
import settings.SettingsLoadable;

/**
 * A text field bound to a folder setting and a button that picks the folder with a chooser.
 */
public class PathSettingsComponent extends JPanel implements SettingsLoadable {

	private static final long serialVersionUID = 1L;

	private String key;
	private JTextField txtPath = new JTextField();

	/**
	 * @param chooserTitle title of the folder chooser; null for the default
	 */
	public PathSettingsComponent(String key, final String chooserTitle) {
		super(new BorderLayout());
		this.key = key;
		JButton cmdBrowse = new JButton("...");
		cmdBrowse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(txtPath.getText());
				fc.setDialogTitle(chooserTitle);
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(PathSettingsComponent.this) == JFileChooser.APPROVE_OPTION) {
					txtPath.setText(fc.getSelectedFile().getPath());
				}
			}
		});
		add(txtPath);
		add(cmdBrowse, BorderLayout.EAST);
	}

	@Override
	public void loadSettings(Settings s) {
		txtPath.setText(s.getString(key));
	}

	@Override
	public void saveSettings(Settings s) {
		s.set(key, txtPath.getText());
	}
}
