/* Small working replacement of the maker's base-library class ConfigUpdate: only the members this program calls. */
package model.transfer;

import core.io.Application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import net.util.ProxySettings;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

/**
 * Fetches configuration files from the update server (setting updateUrl).
 */
public class ConfigUpdate {

	/**
	 * Fetches updateUrl/name/type.xml into dir/type.xml.
	 * 
	 * @return true when the file was written: forced, missing or different
	 * @throws IOException when the server can't be reached or answers other than 200
	 */
	public static boolean downloadUpdates(String name, String type, Application app, Path dir, boolean force)
			throws IOException, CancelException {
		Files.createDirectories(dir);
		return update(baseUrl(app) + name + "/" + type + ".xml", app, dir.resolve(type + ".xml"), force);
	}

	/**
	 * Fetches updateUrl/name/type/index.txt (one file name a line) and each listed file into dir,
	 * by the rule of downloadUpdates.
	 * 
	 * @return true when any file was written
	 */
	public static boolean downloadNonXMLUpdates(String name, String type, Application app, Path dir, boolean force)
			throws IOException, CancelException {
		Files.createDirectories(dir);
		String base = baseUrl(app) + name + "/" + type + "/";
		ShoshoneClient c = client(base + "index.txt", app, true);
		boolean written = false;
		for (String f : c.getResponse().split("\r?\n")) {
			f = f.trim();
			if (f.length() > 0 && update(base + f, app, dir.resolve(f), force)) {
				written = true;
			}
		}
		return written;
	}

	private static String baseUrl(Application app) {
		String u = app.getSettings().getString("updateUrl");
		return u.endsWith("/") ? u : u + "/";
	}

	private static ShoshoneClient client(String url, Application app, boolean readBody) throws IOException, CancelException {
		ShoshoneClient c = new ShoshoneClient(url, ProxySettings.getProxySettings(app.getSettings()));
		c.applyGetRequest(readBody);
		if (c.getResponseCode() != 200) {
			c.closeConnection();
			throw new IOException(url + ": HTTP " + c.getResponseCode());
		}
		return c;
	}

	private static boolean update(String url, Application app, Path file, boolean force) throws IOException, CancelException {
		Path tmp = Files.createTempFile(file.getParent(), "update", ".tmp");
		try {
			ShoshoneClient c = client(url, app, false);
			c.readResponseAndSave(tmp);
			c.closeConnection();
			if (!force && Files.exists(file) && Arrays.equals(Files.readAllBytes(tmp), Files.readAllBytes(file))) {
				return false;
			}
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} finally {
			Files.deleteIfExists(tmp);
		}
	}
}
