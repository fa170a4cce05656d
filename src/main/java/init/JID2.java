/*
 * Application subclass that keeps the running instance in a static field, so other code reaches
 * its settings and resources through settings(), rm() and getInstance(). It declares the settings
 * keys and resource-string keys used by the GUI and loaders, and it sets the default output
 * directory. It also keeps unfinished downloads between runs: saveSession writes each one as a
 * "url>path" line to session.dat under the executable path, and loadSession reads those lines back
 * into a DownloadManager.
 */
package init;

import core.io.Application;

import gui.resource.ResourceManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import model.DLInfo;
import model.DownloadManager;
import model.JIDModel;
import model.transfer.TransferInfo;

import settings.Settings;

import util.exception.CancelException;

public class JID2 extends Application {

	/**
	 * Assigned in the constructor; until a JID2 has been constructed, the static accessors below
	 * dereference null and throw NullPointerException.
	 */
	private static JID2 instance;
	
	//Settings
	public static final String SETTING_THREADS = "maxThreads";
	public static final String SETTING_TIMEOUT = "timeout";

	public static final String SETTING_MODIFIERS = "modifiers";
	public static final String SETTING_LOOK_AND_FEEL = "lookAndFeel";
	public static final String SETTING_WIDTH = "windowWidth";
	public static final String SETTING_HEIGHT = "windowHeight";
	public static final String SETTING_X = "windowX";
	public static final String SETTING_Y = "windowY";
	public static final String SETTING_TOOLBAR = "toolbarOption";
	public static final String SETTING_WINDOW_STATE = "windowState";

	/**
	 * Settings key for the download output directory; setAdditionalDefaultSettings gives it the
	 * default value "output".
	 */
	public static final String SETTING_PATH = "outputDir";
	
	public static final String SETTING_COL_POS = "columnPos";
	public static final String SETTING_COL_WIDTH = "columnWidth";

	public static final String SETTING_LOG_DIVIDER_LOCATION = "tableLogDividerLocation";
	
	public static final String SETTING_SUBDIR_OPTION_ENTER = "subdirOption";
	public static final String SETTING_CUSTOM_SUBDIR_ENTER = "customSubdir";
	public static final String SETTING_ENTER_LINKS_WINDOW_X = "enterLinksWindowX";
	public static final String SETTING_ENTER_LINKS_WINDOW_Y = "enterLinksWindowY";
	public static final String SETTING_ENTER_LINKS_WINDOW_WIDTH = "enterLinksWindowWidth";
	public static final String SETTING_ENTER_LINKS_WINDOW_HEIGHT = "enterLinksWindowHeight";
	
	public static final String SETTING_URL_CB = "monitorClipboard";
	public static final String SETTING_AUTO_LOAD_URL = "autoLoad";
	
	public static final String SETTING_ENTER_WINDOW_ON_TOP = "extractDialogOnTop";
	
	public static final String SETTING_TRIES = "maxTries";
	
	//Keys
	public static final String LOCALE_PROXY_ENABLED = "settingProxyEnabled";
	public static final String LOCALE_PROXY_HOST = "settingProxyHost";
	public static final String LOCALE_PROXY_PORT = "settingProxyPort";
	public static final String LOCALE_TIMEOUT = "settingTimeout";
	public static final String LOCALE_LINK_TOKEN = "settingLinkToken";
	public static final String LOCALE_VIEW_LINK_TOKEN = "settingViewLinkToken";
	public static final String LOCALE_EMPTY_NODE = "emptyNode";
	/**
	 * Resource key for the output path label, also used as the title of the downloads page's path
	 * group.
	 */
	public static final String LOCALE_PATH = "settingOutput";
	
	public static final String LOCALE_BORDER_PATHS = "borderPaths";
	
	public JID2(String subDir, String settingsFile) throws IOException, CancelException {
		super(subDir, settingsFile, true);
		// The instance is published before JIDModel.init runs, so anything reached during that
		// initialization sees a non-null instance.
		instance = this;
		JIDModel.init(settings);
	}
	
	public static Settings settings() {
		return instance.getSettings();
	}
	
	public static JID2 getInstance() {
		return instance;
	}
	
	public static ResourceManager rm() {
		return instance.getResourceManager();
	}
	
	/**
	 * Loads back unfinished downloads from last session and adds them to download list
	 * @param dm The DownloadManager instance
	 * @throws IOException
	 * @throws CancelException
	 */
	public void loadSession(DownloadManager dm) throws IOException, CancelException {
		//Load downloads from temp save file
		Path p = execPath.resolve("session.dat");
		
		// When there is no session file, nothing is restored and the manager is left unchanged.
		if (Files.exists(p)) {
			List<String> list = Files.readAllLines(p, UTF8);
			String[] t;
			for (String l : list) {
				t = l.split(">");
				if (t.length == 2) {
					dm.addDownload(new DLInfo(t[0], Paths.get(t[1])));
				}
			}
		}
	}
	
	/**
	 * Saves every unfinished download of the current session to a file.
	 * @param dm The DownloadManager instance
	 * @throws IOException
	 */
	public void saveSession(DownloadManager dm) throws IOException {
		//Save unfinished downloads to temp save file
		Path p = execPath.resolve("session.dat");
		Collection<TransferInfo> list = dm.getUnfinished();
		OutputStream out = new BufferedOutputStream(Files.newOutputStream(p, DEFAULT_WRITE_OPTIONS));
		
		for (TransferInfo ti : list) {
			// Each unfinished transfer is cast to DLInfo; any other TransferInfo type in the
			// manager makes this throw ClassCastException.
			DLInfo di = (DLInfo) ti;
			// Writes one "url>path" line per download, the format that loadSession splits on '>'.
			out.write(di.getUrl().getBytes(UTF8));
			out.write(">".getBytes(UTF8));
			out.write(di.getOutputPath().toString().getBytes(UTF8));
			out.write("\n".getBytes(UTF8));
		}
		out.close();
	}
	
	@Override
	protected void setAdditionalDefaultSettings() {
		settings.set(SETTING_PATH, "output");
	}

	@Override
	public String getVersion() {
		return "1.8.5";
	}

}
