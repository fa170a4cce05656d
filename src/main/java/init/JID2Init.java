/*
 * Entry point that constructs the JID2 application on the main thread. On the Swing event thread
 * it then builds a ScheduledDownloadManager from the thread-count, retry and proxy settings,
 * applies the saved look and feel and opens the DownloaderGUI.
 */
package init;

import gui.DownloaderGUI;
import gui.util.lookandfeel.LAFMenuRestart;

import java.awt.EventQueue;
import java.io.IOException;

import model.ScheduledDownloadManager;

import net.util.Proxy;
import net.util.ProxySettings;

import util.exception.CancelException;

public class JID2Init {

	public static void main(String[] args) {
		try {
			JID2 app = new JID2(null, "jid_settings");
			
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					Proxy proxy = ProxySettings.getProxySettings(JID2.settings());
					
					ScheduledDownloadManager dm = new ScheduledDownloadManager(app.getSettings().getInt(JID2.SETTING_THREADS), proxy);
					dm.setMaxTries(app.getSettings().getInt(JID2.SETTING_TRIES));

					// The look and feel is set before DownloaderGUI is created, so the new
					// window's components are built with it.
					LAFMenuRestart.setLookAndFeel(app, JID2.SETTING_LOOK_AND_FEEL);
					
					new DownloaderGUI(dm);
				}
				
			});
		} catch (IOException | CancelException e) {
			// If the application cannot be constructed, the error is printed and the GUI is never
			// scheduled.
			e.printStackTrace();
		}
	}
}
