/*
 * `setFileName` rejects "." and ".." and keeps only the part after the last '/' or '\'. For
 * example, "a/b\c.txt" writes to `dir/c.txt`, so a name cannot leave the output folder.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class DLInfoTest {

	@Test
	void fileNameStaysInsideTheOutputFolder(@TempDir Path dir) {
		final DLInfo info = new DLInfo("http://a.com/x", dir);
		for (final String name : new String[] { "..", "." }) {
			assertThrows(IllegalArgumentException.class, new Executable() {

				@Override
				public void execute() {
					info.setFileName(name);
				}
			}, name);
		}
		info.setFileName("a/b\\c.txt");
		assertEquals(dir.resolve("c.txt"), info.getOutputFile());
	}
}
