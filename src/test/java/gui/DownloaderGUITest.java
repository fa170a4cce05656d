/*
 * The tests build the app on a temporary folder with `Jid.app`, then create windows on the event
 * thread and drive them as a user would. Components are found by type, and buttons by their
 * localized text. `click` queues `doClick` and then flushes the event queue, so the button's
 * handler has run before the test goes on. Dialogs opened by a click are found by polling
 * `Window.getWindows`. Results that arrive later from download threads are polled in 50 ms steps,
 * up to 100 times.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.settings.DownloadsSettingPage;
import gui.settings.NewSettingsDialog;

import init.JID2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import model.ScheduledDownloadManager;
import model.transfer.Status;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;
import support.Web;

import util.exception.CancelException;

/**
 * Drives the main window and its dialogs as a user does, on the event thread.
 */
class DownloaderGUITest {

	@Test
	void addLinksDownloadsTheDialogsLinksIntoTheHostersFolder(@TempDir Path dir) throws Exception {
		// The two files are one and two bytes long, which gives the three bytes expected on the
		// status line.
		Web web = new Web("127.0.0.2").page("/a.bin", 200, "application/octet-stream", "A").page("/b.bin", 200, "application/octet-stream", "BB");
		// The host '0.2' is configured as direct under '/', so both links download as plain files.
		Jid.app(dir, "<host name='0.2' additional='true' direct='true' arg='/'/>", "", "");
		// The first argument is the thread count, as the helper in `ScheduledDownloadManagerTest`
		// names it.
		final ScheduledDownloadManager dm = new ScheduledDownloadManager(2, null);
		final DownloaderGUI[] gui = new DownloaderGUI[1];
		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				gui[0] = new DownloaderGUI(dm);
			}
		});
		// The first round is cancelled and must add nothing.
		click(find(gui[0], AbstractButton.class, text("addLinks")));
		click(find(dialog(NewEnterDialog.class), AbstractButton.class, text("cancel")));
		assertEquals(0, dm.getNumberOfFiles());

		click(find(gui[0], AbstractButton.class, text("addLinks")));
		Window d = dialog(NewEnterDialog.class);
		// The text has leading spaces, a blank line and `a.bin` twice. Only two rows are expected,
		// so blanks are dropped and the duplicate collapses.
		find(d, JTextArea.class, null).setText("  " + web.url("/a.bin") + " \n\n" + web.url("/a.bin") + "\n" + web.url("/b.bin"));
		// This option stands for "<HOSTER>", so the files go into the host key folder "0.2".
		click(find(d, AbstractButton.class, text("hosterSubdir")));
		click(find(d, AbstractButton.class, text("ok")));
		JTable table = find(gui[0], JTable.class, null);
		// The loop waits for both rows and the second one finished, up to 100 polls of 50 ms.
		for (int i = 0; i < 100 && !(table.getRowCount() == 2 && table.getValueAt(1, 2) == Status.finished); i++) {
			Thread.sleep(50);
		}
		assertEquals(Status.finished, table.getValueAt(0, 2));
		assertEquals(Status.finished, table.getValueAt(1, 2));
		assertEquals("BB", new String(Files.readAllBytes(dir.resolve("output/0.2/b.bin")), "UTF-8"));
		// the line keeps the finished batch's counters after the manager has reset them for the next one
		for (int i = 0; i < 100 && dm.getNumberOfFiles() > 0; i++) {
			Thread.sleep(50);
		}
		// `flush` lets the label text queued by `updateFinishedAll` be applied before it is read.
		flush();
		// The label has no button text to search by, so it is taken from the SOUTH slot of the
		// content pane's `BorderLayout`.
		JLabel line = (JLabel) ((BorderLayout) gui[0].getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		// This checks two of two files and 1 + 2 = 3 bytes.
		assertEquals(text("files") + ": 2 / 2   3 " + text("bytes"), line.getText());
		// `addLinks` saved the dialog's settings, which record the hoster choice as 1.
		assertEquals(Integer.valueOf(1), JID2.settings().getInt("subdirOption"));
		web.stop();
	}

	@Test
	void enterDialogTakesAddressesAndStopsWatchingTheClipboardWhenClosed(@TempDir Path dir) throws Exception {
		Web web = new Web("127.0.0.2").page("/d/p.html", 200, "text/html", "<a href='a.bin'>");
		// With `monitorClipboard` on, the dialog is expected to copy the clipboard text into its
		// URL field.
		Jid.app(dir, "<host name='0.2' direct='true' arg='/'/>", "", "monitorClipboard=true");
		clipboard("https://a.com/x");
		final NewEnterDialog[] dialog = new NewEnterDialog[1];
		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				dialog[0] = new NewEnterDialog(null);
			}
		});
		final NewEnterDialog d = dialog[0];
		// This is queued rather than run with `invokeAndWait`, so the test thread keeps going
		// while `showDialog` is pending.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				try {
					d.showDialog();
				} catch (CancelException e) {
				}
			}
		});
		final JTextField url = find(d, JTextField.class, null);
		waitText(url, "https://a.com/x");
		// typed without a scheme: the page's relative link resolves against the loaded address
		final String typed = web.url("/d/p.html").substring(7);
		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				url.setText(typed);
			}
		});
		click(find(d, AbstractButton.class, text("loadSite")));
		// The page's relative `a.bin` resolves against `/d/p.html` to `/d/a.bin`.
		waitText(find(d, JTextArea.class, null), web.url("/d/a.bin") + "\n");
		click(find(d, AbstractButton.class, text("cancel")));
		// After cancel, a new clipboard value must not reach the field; the pauses give any
		// clipboard watcher time to act.
		Thread.sleep(200);
		clipboard("http://b.com/y");
		Thread.sleep(1000);
		assertEquals(typed, url.getText());
		web.stop();
	}

	@Test
	void settingsDialogWritesAChangedValueOnOk(@TempDir Path dir) throws Exception {
		Jid.app(dir, "", "", "");
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				new NewSettingsDialog(null).setVisible(true);
			}
		});
		Window d = dialog(NewSettingsDialog.class);
		// The thread spinner is looked up inside the downloads page only.
		final JSpinner threads = find(find(d, DownloadsSettingPage.class, null), JSpinner.class, null);
		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				threads.setValue(7);
			}
		});
		// The OK button is matched by the literal "OK" rather than a resource key.
		click(find(d, AbstractButton.class, "OK"));
		assertTrue(new String(Files.readAllBytes(dir.resolve("jid_settings")), "UTF-8").contains("maxThreads=7"));
	}

	@Test
	void subdirDialogReadsBackThePickedOption(@TempDir Path dir) throws Exception {
		Jid.app(dir, "", "", "");
		// The dialog is never shown; `pack` alone gives the components the sizes that are checked
		// below.
		SubdirDialog d = new SubdirDialog();
		d.pack();
		AbstractButton none = find(d, AbstractButton.class, text("noSubdir"));
		// the options are laid out beside the OK button, not hidden behind it
		assertTrue(find(d, SubdirPanel.class, null).getHeight() > 0 && find(d, AbstractButton.class, text("ok")).getHeight() > 0);
		click(none);
		// "No subdirectory" reads back as null, and the hoster option reads back as "<HOSTER>".
		assertNull(d.getSubdir());
		click(find(d, AbstractButton.class, text("hosterSubdir")));
		assertEquals("<HOSTER>", d.getSubdir());
	}

	private static String text(String key) {
		return JID2.rm().getLocalizedString(key);
	}

	private static void clipboard(String s) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
	}

	private static void waitText(JTextComponent c, String s) throws InterruptedException {
		for (int i = 0; i < 100 && !s.equals(c.getText()); i++) {
			Thread.sleep(50);
		}
		assertEquals(s, c.getText());
	}

	/**
	 * This polls every 50 ms for up to 100 rounds for a showing window of the type, and fails
	 * after that.
	 */
	private static Window dialog(Class<? extends Window> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type + " not shown");
	}

	/**
	 * This is a depth-first search that returns the first match or null. A non-null text casts the
	 * match to `AbstractButton`, so text is only passed with button types.
	 */
	private static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * This returns once `doClick` has run on the event thread. Work that the handler queues
	 * further may still be pending.
	 */
	private static void click(final AbstractButton b) throws Exception {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				b.doClick();
			}
		});
		flush();
	}

	/**
	 * `invokeAndWait` returns only after every event queued before it has been processed.
	 */
	private static void flush() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public void run() {
			}
		});
	}
}
