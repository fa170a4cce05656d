/* Small working replacement of the maker's base-library class OKCancelPanel: only the members this program calls. */
package gui.okcancelpanel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import util.exception.CancelException;

/**
 * OK and Cancel buttons, centred. Either button hides the owner; getRetVal tells which one
 * closed it.
 */
public class OKCancelPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	public OKCancelPanel(final Window owner, String okText, String cancelText) {
		final JButton cmdOk = new JButton(okText);
		JButton cmdCancel = new JButton(cancelText);
		ActionListener close = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok = e.getSource() == cmdOk;
				owner.setVisible(false);
			}
		};
		cmdOk.addActionListener(close);
		cmdCancel.addActionListener(close);
		owner.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				ok = false;
			}
		});
		add(cmdOk);
		add(cmdCancel);
	}

	/**
	 * Returns true when the owner was closed with OK.
	 * 
	 * @throws CancelException after Cancel or the window's close button
	 */
	public boolean getRetVal() throws CancelException {
		if (!ok) {
			throw new CancelException();
		}
		return true;
	}
}
