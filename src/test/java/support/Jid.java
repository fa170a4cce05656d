/*
 * `app` writes a `config` folder into `dir`: `hosts.xml` unless hosts is null,
 * `parser/direct.xml`, `parser/delimiters.cfg` and the settings file. It then builds a `JID2` on
 * that folder. `waitFor` polls a transfer's status every 50 ms for up to 10 seconds and fails with
 * the status it saw.
 */
package support;

import init.JID2;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import model.transfer.Status;
import model.transfer.TransferInfo;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Builds a JID2 on a temporary exec folder with its own config/ and waits for transfers.
 */
public class Jid {

	public static JID2 app(Path dir, String hosts, String direct, String settings) throws Exception {
		Path cfg = dir.resolve("config");
		Files.createDirectories(cfg.resolve("parser"));
		if (hosts != null) {
			write(cfg.resolve("hosts.xml"), "<hosts>" + hosts + "</hosts>");
		}
		write(cfg.resolve("parser/direct.xml"), "<direct>" + direct + "</direct>");
		write(cfg.resolve("parser/delimiters.cfg"), "\\u0020\n\"\n'\n<\n>\n\\n\n\\r\n\t\n");
		write(dir.resolve("jid_settings"), settings);
		return new JID2(dir.toString(), "jid_settings");
	}

	public static void write(Path p, String s) throws Exception {
		// `toAbsolutePath` gives a bare file name a parent, so `createDirectories` always has a
		// folder to create.
		Files.createDirectories(p.toAbsolutePath().getParent());
		Files.write(p, s.getBytes(StandardCharsets.UTF_8));
	}

	public static void waitFor(TransferInfo info, Status s) throws InterruptedException {
		for (int i = 0; i < 200 && info.getStatus() != s; i++) {
			Thread.sleep(50);
		}
		if (info.getStatus() != s) {
			fail("status " + info.getStatus() + " instead of " + s);
		}
	}
}
