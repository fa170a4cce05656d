/* Small working replacement of the maker's base-library class AbstractListSettingsDialog: only the members this program calls. */
package gui.settings.dialog;

import core.io.Application;

import gui.settings.dialog.page.SettingsPage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal settings dialog: the page titles in a list on the left, the chosen page on the right. OK
 * writes every page into its application's settings and saves them to the file; Cancel and
 * closing keep nothing. Both dispose the dialog, so create a new one for each showing.
 */
public abstract class AbstractListSettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private List<SettingsPage> pages = new ArrayList<SettingsPage>();
	private DefaultListModel<String> entries = new DefaultListModel<String>();
	private JList<String> list = new JList<String>(entries);
	private CardLayout cards = new CardLayout();
	private JPanel pPages = new JPanel(cards);

	public AbstractListSettingsDialog(Window parent, String title) {
		super(parent, title, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				cards.show(pPages, String.valueOf(list.getSelectedIndex()));
			}
		});
		JButton cmdOk = new JButton(UIManager.getString("OptionPane.okButtonText"));
		JButton cmdCancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cmdOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Set<Application> apps = new LinkedHashSet<Application>();
				for (SettingsPage p : pages) {
					apps.add(p.writeSettings());
				}
				for (Application a : apps) {
					try {
						a.saveSettings();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				dispose();
			}
		});
		cmdCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pButtons.add(cmdOk);
		pButtons.add(cmdCancel);
		JScrollPane spList = new JScrollPane(list);
		spList.setPreferredSize(new Dimension(150, 0));
		getContentPane().add(spList, BorderLayout.WEST);
		getContentPane().add(pPages);
		getContentPane().add(pButtons, BorderLayout.SOUTH);
		setSize(600, 400);
		setLocationRelativeTo(parent);
	}

	/**
	 * Adds the page at the end of the list; the first page is shown at the start.
	 */
	public void addPage(SettingsPage page) {
		pPages.add(page, String.valueOf(pages.size()));
		pages.add(page);
		entries.addElement(page.getEntry());
		list.setSelectedIndex(0);
	}
}
