/* Small working replacement of the maker's base-library class PluginLoader: only the members this program calls. */
package plugin;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

public class PluginLoader {

	/**
	 * Loads the class from the jar and returns a new instance of it. Any failure is thrown as an
	 * unchecked exception.
	 */
	public Object load(Path jar, String className) {
		try {
			URLClassLoader cl = new URLClassLoader(new URL[] { jar.toUri().toURL() }, PluginLoader.class.getClassLoader());
			return cl.loadClass(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load " + className + " from " + jar, e);
		}
	}
}
