/*
 * Starts test.JIDTest in a child JVM whose working directory is a temp folder prepared by Jid.app.
 * The system clipboard holds a link to a page served by Web. The test passes when the last line
 * the child prints is "one.bin", the file name in that page's link.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;
import support.Web;

class JIDTestTest {

	@Test
	void mainPrintsTheFileNameOfEachClipboardLink(@TempDir Path dir) throws Exception {
		Web web = new Web("127.0.0.5").page("/p/1", 200, "text/html", "<a href='/f/one.bin'>");
		try {
			// The host rule's regex captures the single-quoted href, which on the served page is
			// /f/one.bin.
			Jid.app(dir, "<host name='0.5'><redirect extractorType='regex' pattern=\"href='([^']+)'\"/></host>", "", "");
			// Setting the clipboard needs a display; on a headless AWT toolkit this throws.
			Toolkit.getDefaultToolkit().getSystemClipboard()
					.setContents(new StringSelection("<a href=\"" + web.url("/p/1") + "\">x</a>"), null);
			// main reads its config from the working directory
			File out = dir.resolve("out.txt").toFile();
			// Runs the same java binary with the test's class path; stderr is merged into out.txt.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), "test.JIDTest").directory(dir.toFile()).redirectErrorStream(true)
					.redirectOutput(out).start();
			// waitFor returns false when the child is still running after 30 seconds.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
			// Only the last line is checked; the full output is the failure message.
			assertEquals("one.bin", lines.get(lines.size() - 1), lines.toString());
		} finally {
			// Stopping also releases held responses.
			web.stop();
		}
	}
}
