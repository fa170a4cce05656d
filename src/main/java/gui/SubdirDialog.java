/*
 * Shows a SubdirPanel above an OK button in a plain dialog, and getSubdir reports the panel's
 * current choice.
 */
package gui;

import init.JID2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SubdirDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private SubdirPanel panel;

	public SubdirDialog() {
		Container cp = this.getContentPane();
		panel = new SubdirPanel();
		JPanel p = new JPanel();
		JButton b = new JButton(JID2.rm().getLocalizedString("ok"));
		p.add(b);
		
		cp.setLayout(new BorderLayout());
		cp.add(panel);
		cp.add(p, BorderLayout.SOUTH);
		
		b.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// OK only hides the dialog, so the panel and its selection are still there when
				// getSubdir is called later.
				SubdirDialog.this.setVisible(false);
			}
		});
		this.setContentPane(cp);
	}

	public String getSubdir() {
		return panel.getSubdir();
	}
}
