/*
 * A local server at the configured `updateUrl` serves `hosts.xml` and an index listing one jar.
 * The first `downloadUpdates` returns true, adds the host and stores the jar. A second call with
 * nothing new returns false. A fresh app given no `hosts.xml` must still know the host.
 */
package io;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import model.JIDModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;
import support.Web;

class ConfigUpdateTest {

	@Test
	void updatesAreWrittenReloadedAndFetchedWhenHostsAreMissing(@TempDir Path dir) throws Exception {
		Web web = new Web("127.0.0.1").page("/jid/hosts.xml", 200, "text/xml", "<hosts><host name='u.com'/></hosts>")
				.page("/jid/additional/index.txt", 200, "text/plain", "m.jar\n")
				.page("/jid/additional/m.jar", 200, "application/octet-stream", "jar");
		try {
			String settings = "updateUrl=" + web.url("/") + "\n";
			Jid.app(dir.resolve("a"), "", "", settings);
			assertNull(JIDModel.getDownloaderConfig("u.com"));
			assertTrue(JIDModel.downloadUpdates());
			assertNotNull(JIDModel.getDownloaderConfig("u.com"));
			assertTrue(Files.exists(dir.resolve("a/config/additional/m.jar")));
			assertFalse(JIDModel.downloadUpdates());

			// A null hosts argument writes no `hosts.xml`, so this app has to fetch the hosts
			// itself.
			Jid.app(dir.resolve("b"), null, "", settings);
			assertNotNull(JIDModel.getDownloaderConfig("u.com"));
		} finally {
			web.stop();
		}
	}
}
