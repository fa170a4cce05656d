/* Small working replacement of the maker's base-library class Application: only the members this program calls. */
package core.io;

import gui.resource.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import settings.Settings;

import util.exception.CancelException;

/**
 * Base of an application: exec path, settings (class-path defaults, then the user's file) and
 * localized texts.
 */
public abstract class Application {

	public static final Charset UTF8 = StandardCharsets.UTF_8;
	public static final OpenOption[] DEFAULT_WRITE_OPTIONS = { StandardOpenOption.CREATE,
			StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE };

	protected Settings settings;
	protected Path execPath;
	private String settingsFile;
	private ResourceManager rm;

	/**
	 * @param subDir folder of the application, resolved against the working directory; null for
	 *            the working directory itself
	 * @param settingsFile name of the user's settings file; its defaults are the class-path
	 *            resource /settingsFile.properties
	 */
	public Application(String subDir, String settingsFile, boolean loadSettings) throws IOException, CancelException {
		execPath = Paths.get("").toAbsolutePath();
		if (subDir != null) {
			execPath = execPath.resolve(subDir);
		}
		this.settingsFile = settingsFile;
		settings = new Settings();
		InputStream in = Application.class.getResourceAsStream("/" + settingsFile + ".properties");
		if (in != null) {
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		}
		setAdditionalDefaultSettings();
		if (loadSettings) {
			loadSettings();
		}
		rm = new ResourceManager(Locale.forLanguageTag(settings.getString("language")));
	}

	/**
	 * Reads the user's settings file over the current values, when it exists.
	 */
	public void loadSettings() throws IOException {
		Path p = execPath.resolve(settingsFile);
		if (Files.exists(p)) {
			InputStream in = Files.newInputStream(p);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		}
	}

	public void saveSettings() throws IOException {
		OutputStream out = Files.newOutputStream(execPath.resolve(settingsFile), DEFAULT_WRITE_OPTIONS);
		try {
			settings.save(out);
		} finally {
			out.close();
		}
	}

	public Settings getSettings() {
		return settings;
	}

	public ResourceManager getResourceManager() {
		return rm;
	}

	public Path getExecPath() {
		return execPath;
	}

	public Path getConfigurationPath() {
		return execPath.resolve("config");
	}

	/**
	 * The languages that have a bundle.
	 */
	public Locale[] getLocales() {
		return new Locale[] { Locale.ENGLISH, Locale.GERMAN };
	}

	protected abstract void setAdditionalDefaultSettings();

	public abstract String getVersion();
}
