/* Small working replacement of the maker's base-library class Settings: only the members this program calls. */
package settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * String key/value store; every value is kept as text.
 */
public class Settings {

	private Properties props = new Properties();

	public String getString(String key) {
		return props.getProperty(key);
	}

	/**
	 * Returns null when the key is missing.
	 */
	public Integer getInt(String key) {
		String s = props.getProperty(key);
		return s == null ? null : Integer.valueOf(s.trim());
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(props.getProperty(key));
	}

	public void set(String key, Object value) {
		props.setProperty(key, String.valueOf(value));
	}

	/**
	 * Reads the entries of a properties stream over the current ones.
	 */
	public void load(InputStream in) throws IOException {
		props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public void save(OutputStream out) throws IOException {
		props.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
	}
}
