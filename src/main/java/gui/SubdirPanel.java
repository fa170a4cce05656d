/*
 * Lets the user choose where downloads are put: no subdirectory, the hoster, a custom name or by
 * URL. The four radio buttons are grouped in a ButtonHandler. Settings read and restore the choice
 * as an integer index, and getSubdir turns that index into a path value.
 */
package gui;

import gui.layout.AnchorLayout;
import gui.layout.AnchorParam;
import gui.util.buttonhandler.ButtonHandler;

import init.JID2;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SubdirPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JRadioButton customSubdir;
	private ButtonHandler radioButtonHandler;
	private JTextField txtCustomOutput;
	
	public SubdirPanel() {
		JRadioButton noSubDir = new JRadioButton(JID2.rm().getLocalizedString("noSubdir"));
		JRadioButton hosterSubDir = new JRadioButton(JID2.rm().getLocalizedString("hosterSubdir"));
		customSubdir = new JRadioButton(JID2.rm().getLocalizedString("customSubdir"));
		JRadioButton optByURL = new JRadioButton(JID2.rm().getLocalizedString("urlSubdir"));
		txtCustomOutput = new JTextField();
		
		this.setLayout(new AnchorLayout());
		this.setBorder(BorderFactory.createTitledBorder(JID2.rm().getLocalizedString("subdir")));
		
		JPanel customSubdirPanel = new JPanel();
		customSubdirPanel.setLayout(new BorderLayout());
		customSubdirPanel.add(customSubdir, BorderLayout.WEST);
		customSubdirPanel.add(txtCustomOutput, BorderLayout.CENTER);
		
		JPanel p = new JPanel(new AnchorLayout());
		AnchorParam h = AnchorParam.height(24);
		// The first row holds no-subdir and hoster; the second holds by-URL and the custom option
		// with its text field, which stretches to the right edge.
		p.add(noSubDir, AnchorLayout.getConstraints(AnchorParam.left(5), AnchorParam.top(0), h));
		p.add(hosterSubDir, AnchorLayout.getConstraints(AnchorParam.left(110), AnchorParam.top(0), h));
		p.add(optByURL, AnchorLayout.getConstraints(AnchorParam.left(5), AnchorParam.bottom(0), h));
		p.add(customSubdirPanel, AnchorLayout.getConstraints(
				AnchorParam.left(110),
				AnchorParam.bottom(0),
				h,
				AnchorParam.right(5)));
		
		this.add(p, AnchorLayout.getConstraints(
				AnchorParam.left(5), 
				AnchorParam.right(5),
				AnchorParam.height(50)));
		
		radioButtonHandler = new ButtonHandler();
		// The buttons are handed over in the order none, hoster, custom, URL, and the integer
		// indexes used by the getters and setters refer to this group.
		radioButtonHandler.add(new AbstractButton[]{noSubDir, hosterSubDir, customSubdir, optByURL});
		// clicking into the text field selects the custom subdir option
		txtCustomOutput.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e) {
				radioButtonHandler.setSelectedButton(customSubdir);
			}
		});
	}	
	
	public void setSelectedSubdirOption(int index) {
		radioButtonHandler.setSelectedButton(index);
	}
	
	public int getSelectedSubdirOption() {
		return radioButtonHandler.getSelectedIndex();
	}
	
	public void setCustomSubdir(String s) {
		txtCustomOutput.setText(s);
	}
	
	public String getCustomSubdir() {
		return txtCustomOutput.getText();
	}

	/**
	 * An index of 0 yields null, 1 yields the "<HOSTER>" placeholder, and every other index yields
	 * the custom field text.
	 */
	public String getSubdir() {
		int opt = radioButtonHandler.getSelectedIndex();
		
		if(opt == 0)
			return null;
		else if(opt == 1)
			return "<HOSTER>";
		else
			return txtCustomOutput.getText();
	}
}
