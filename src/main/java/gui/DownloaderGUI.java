/*
 * The main window registers itself as an observer of the download manager. The manager's callbacks
 * arrive on its own threads and hop to the event thread before they touch the private `downloads`
 * list. That list backs the table through the inner model and is read beside the manager's
 * counters for the status label. Buttons forward to the manager, open dialogs or start a
 * background host update. The observer is registered before the saved session is loaded, so
 * restored downloads appear as rows. Closing the window saves the session, the window bounds and
 * the settings, then exits the JVM.
 */
package gui;

import gui.resource.ResourceManager;
import gui.settings.NewSettingsDialog;

import init.JID2;

import io.downloaders.newdownloader3.RedirectAction;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;

import model.DLInfo;
import model.DownloadManager;
import model.JIDModel;
import model.transfer.Status;
import model.transfer.TransferInfo;
import model.transfer.TransferObserver;

import settings.Settings;

import util.exception.CancelException;

/**
 * Main window: the list of downloads, the counters and the buttons for every job.
 */
public class DownloaderGUI extends JFrame implements TransferObserver {

	private static final long serialVersionUID = 1L;

	private DownloadManager dm;
	private ResourceManager rm;
	/**
	 * Only the event thread changes this list, since every callback adds or looks up rows inside
	 * an `invokeLater` runnable. A row's index in the table is its position here.
	 */
	private List<DLInfo> downloads = new ArrayList<DLInfo>();
	private DownloadTableModel tableModel = new DownloadTableModel();
	private JLabel lblStatus = new JLabel();

	public DownloaderGUI(DownloadManager dm) {
		super("JID2 " + JID2.getInstance().getVersion());
		this.dm = dm;
		rm = JID2.rm();
		Settings s = JID2.settings();
		// This is set before the session load below, so restored downloads already have the
		// localized text.
		RedirectAction.setErrFnF(rm.getLocalizedString("errFnF"));
		// This must come before `loadSession` at the end of the constructor; otherwise the
		// restored downloads would never pass through `transferAdded` and the table would stay
		// empty.
		dm.addObserver(this);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(createButton("addLinks", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addLinks();
			}
		}));
		buttons.add(createButton("startAll", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				DownloaderGUI.this.dm.startAll();
			}
		}));
		buttons.add(createButton("stopAll", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				DownloaderGUI.this.dm.stopAll();
			}
		}));
		buttons.add(createButton("settings", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				new NewSettingsDialog(DownloaderGUI.this).setVisible(true);
			}
		}));
		buttons.add(createButton("updateHosts", new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateHosts();
			}
		}));

		getContentPane().add(buttons, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
		getContentPane().add(lblStatus, BorderLayout.SOUTH);
		// No callback has arrived yet, so the label is filled once here from the manager's current
		// counters.
		updateStatus();

		// These bounds are the ones `close()` stored when the window was last closed.
		setBounds(s.getInt(JID2.SETTING_X), s.getInt(JID2.SETTING_Y), s.getInt(JID2.SETTING_WIDTH), s.getInt(JID2.SETTING_HEIGHT));
		// Without this the close button would only hide the frame, and `close()` would never save
		// the session and settings or call `System.exit`.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});

		// A failed load is only printed; the window still opens with whatever rows were added
		// before the failure.
		try {
			JID2.getInstance().loadSession(dm);
		} catch (IOException | CancelException e) {
			e.printStackTrace();
		}
		setVisible(true);
		// This runs the same background check as the button, after the window is visible so the
		// result dialog has a shown parent.
		if (s.getBoolean("updateOnStartup")) {
			updateHosts();
		}
	}

	private JButton createButton(String key, ActionListener l) {
		JButton b = new JButton(rm.getLocalizedString(key));
		b.addActionListener(l);
		return b;
	}

	/**
	 * Adds every link of the enter-links dialog; "&lt;HOSTER&gt;" stands for the link's host.
	 */
	private void addLinks() {
		// `showDialog` returns the entered links as a set, so a link typed twice becomes one
		// download. Cancel ends in `CancelException` instead.
		NewEnterDialog d = new NewEnterDialog(this);
		try {
			Set<String> links = d.showDialog();
			String subdir = d.getSubdir();
			for (String l : links) {
				// Each link has its own try, so an `IOException` from `getHost` or `createDLInfo`
				// skips only that link.
				try {
					String sd = "<HOSTER>".equals(subdir) ? JIDModel.getHost(l) : subdir;
					dm.addDownload(JIDModel.createDLInfo(l, sd));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (CancelException e) {
			// Cancel adds nothing; the dialog has already closed itself
		}
		// This sits outside the try, so the dialog's settings are saved after both OK and cancel.
		d.saveSettings(JID2.settings());
	}

	/**
	 * Downloads the host configurations off the event thread and tells the result.
	 */
	private void updateHosts() {
		// `doInBackground` runs off the event thread and `done` runs back on it. If the download
		// throws, `get()` rethrows it wrapped, and `e.getCause()` is the original failure appended
		// to the message.
		new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() throws Exception {
				return JIDModel.downloadUpdates();
			}

			@Override
			protected void done() {
				String msg;
				try {
					msg = rm.getLocalizedString(get() ? "updated" : "noUpdate");
				} catch (Exception e) {
					e.printStackTrace();
					msg = rm.getLocalizedString("updateFailed") + e.getCause();
				}
				JOptionPane.showMessageDialog(DownloaderGUI.this, msg);
			}
		}.execute();
	}

	/**
	 * The session is written first. An `IOException` there skips storing the bounds and settings,
	 * but the JVM exits either way.
	 */
	private void close() {
		Settings s = JID2.settings();
		try {
			JID2.getInstance().saveSession(dm);
			s.set(JID2.SETTING_X, getX());
			s.set(JID2.SETTING_Y, getY());
			s.set(JID2.SETTING_WIDTH, getWidth());
			s.set(JID2.SETTING_HEIGHT, getHeight());
			JID2.getInstance().saveSettings();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	private void updateStatus() {
		lblStatus.setText(getStatusText());
	}

	/**
	 * For example, with two of two files done and three bytes, this gives "files: 2 / 2   3 bytes"
	 * in the localized words. It reads the manager on whichever thread calls it.
	 */
	private String getStatusText() {
		return rm.getLocalizedString("files") + ": " + dm.getFileCounter() + " / " + dm.getNumberOfFiles()
				+ "   " + dm.getDownloadedBytes() + " " + rm.getLocalizedString("bytes");
	}

	@Override
	public void transferAdded(final TransferInfo info) {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Rows are only ever appended, so the inserted row is always the last index.
				downloads.add((DLInfo) info);
				tableModel.fireTableRowsInserted(downloads.size() - 1, downloads.size() - 1);
				updateStatus();
			}
		});
	}

	@Override
	public void transferChanged(final TransferInfo info) {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				// `indexOf` goes by `equals`; an unknown transfer refreshes only the label.
				int i = downloads.indexOf(info);
				if (i > -1) {
					tableModel.fireTableRowsUpdated(i, i);
				}
				updateStatus();
			}
		});
	}

	@Override
	public void updateFinishedAll() {
		// the manager resets its counters for the next batch as soon as this returns
		final String text = getStatusText();
		// Only the string prepared on the manager's thread crosses over; reading `dm` inside
		// `run()` could already see the reset counters.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				lblStatus.setText(text);
			}
		});
	}

	/**
	 * The column names are resource keys that are localized on every header request. Rows are read
	 * straight from `downloads`, which is safe because both are used on the event thread.
	 */
	private class DownloadTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private final String[] columns = { "colUrl", "colFile", "colStatus", "colSize", "colBytes" };

		@Override
		public int getRowCount() {
			return downloads.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return rm.getLocalizedString(columns[column]);
		}

		@Override
		public Object getValueAt(int row, int column) {
			DLInfo d = downloads.get(row);
			switch (column) {
			case 0:
				return d.getUrl();
			case 1:
				return d.getFileName();
			case 2:
				Exception e = d.getError();
				// An error with an exception shows its message, or the exception's simple class
				// name when the message is null. Any other status is returned as the `Status`
				// value itself.
				if (d.getStatus() == Status.error && e != null) {
					return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
				}
				return d.getStatus();
			case 3:
				// A size below zero is shown as an empty cell.
				return d.getFileSize() > -1 ? String.valueOf(d.getFileSize()) : "";
			default:
				// The default branch serves the last column, the bytes received so far.
				return d.getCurrentBytes();
			}
		}
	}
}
