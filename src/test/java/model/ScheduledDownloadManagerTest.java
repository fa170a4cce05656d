/*
 * These tests run real downloads against local web servers, or a simulator, through
 * `ScheduledDownloadManager`. The `Finished` observer captures the manager's counters at
 * `updateFinishedAll`. They cover name clashes, `Content-Disposition` and gzip, a host's action
 * chain, retry limits, and stop and restart. Pages marked "held" stay blocked until `web.release`.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.downloaders.SimulatorDownloader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import model.transfer.Status;
import model.transfer.TransferInfo;
import model.transfer.TransferObserver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;
import support.Web;

class ScheduledDownloadManagerTest {

	private static final String BIN = "application/octet-stream";

	@Test
	void plainFilesGetFreeNamesAndAreCounted(@TempDir Path dir) throws Exception {
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(gz);
		z.write("hello gzip".getBytes(StandardCharsets.UTF_8));
		z.close();
		// the held first file keeps the batch open until all three are added
		Web web = new Web("127.0.0.3").page("/f/a.txt", 200, "text/plain", "0123456789", "held", "").page("/d", 200, BIN,
				gz.toByteArray(), "Content-Disposition", "attachment; filename=\"b.txt\"", "Content-Encoding", "gzip");
		try {
			Jid.app(dir, "", "", "");
			ScheduledDownloadManager dm = manager(1, 3);
			Finished f = new Finished(dm);
			for (String u : new String[] { "/f/a.txt", "/f/a.txt", "/d" }) {
				dm.addDownload(JIDModel.createDLInfo(web.url(u), "s"));
			}
			web.release();
			// The sum is 10 + 10 + 10: the gzip body counts as the 10 decoded bytes of "hello
			// gzip".
			assertEquals("3 files, 30 bytes", f.await(10));
			Path out = dir.resolve("output/s");
			// The second copy of `a.txt` gets the free name `a(2).txt`, and `/d` takes `b.txt`
			// from `Content-Disposition`.
			assertEquals("0123456789 0123456789 hello gzip", read(out.resolve("a.txt")) + " " + read(out.resolve("a(2).txt"))
					+ " " + read(out.resolve("b.txt")));
		} finally {
			web.stop();
		}
	}

	@Test
	void configuredHostFollowsItsActionChain(@TempDir Path dir) throws Exception {
		Web web = new Web("127.0.0.4").page("/p/1", 200, "text/html", "premium a='/c/one' b='/c/two'")
				.page("/p/2", 200, "text/html", "free a='/c/one' b='/c/two'").page("/c/one", 200, "text/html", "<a href='/f/one'>")
				.page("/c/two", 200, "text/html", "<a href='/f/two'>").page("/f/one.bin", 200, BIN, "ONE")
				.page("/f/two.bin", 200, BIN, "TWO");
		try {
			// Tracing `/r/1`: the replacement turns it into `/p/1`, which contains "premium", so
			// pattern a picks `/c/one`. Its href is `/f/one`, and the appended ".bin" gives
			// `/f/one.bin`. `/r/2` reaches "free", uses `patternElse` and ends at `/f/two.bin`.
			Jid.app(dir, "<host name='0.4'><replaceInUrl target='/r/' replace='/p/'/><conditionalRedirect extractorType='regex'"
					+ " contains='premium' pattern=\"a='([^']+)'\" patternElse=\"b='([^']+)'\"/>"
					+ "<redirect extractorType='regex' pattern=\"href='([^']+)'\"/><appendToUrl arg='.bin'/></host>", "", "");
			ScheduledDownloadManager dm = manager(3, 3);
			// A null subdirectory puts the file straight into `output`.
			DLInfo one = JIDModel.createDLInfo(web.url("/r/1"), null);
			DLInfo two = JIDModel.createDLInfo(web.url("/r/2"), null);
			dm.addDownload(one);
			dm.addDownload(two);
			Jid.waitFor(one, Status.finished);
			Jid.waitFor(two, Status.finished);
			assertEquals("ONE TWO", read(dir.resolve("output/one.bin")) + " " + read(dir.resolve("output/two.bin")));
		} finally {
			web.stop();
		}
	}

	@Test
	void rejectedAnswersAreRetriedUntilMaxTriesAndIllegalLinksFailAtOnce(@TempDir Path dir) throws Exception {
		Web strict = new Web("127.0.0.6").page("/h", 200, "text/html", "<html>").page("/n.bin", 404, BIN, "x");
		Web lax = new Web("127.0.0.7").page("/k", 200, "text/html", "<html>");
		try {
			Jid.app(dir, "<host name='0.6'/><host name='0.7'><disableContentTypeCheck/></host>", "", "");
			// Max tries is one, so a rejected answer is not retried.
			ScheduledDownloadManager dm = manager(3, 1);
			DLInfo html = JIDModel.createDLInfo(strict.url("/h"), null);
			DLInfo missing = JIDModel.createDLInfo(strict.url("/n.bin"), null);
			DLInfo illegal = JIDModel.createDLInfo("http://127.0.0.8:1/a\"b", null);
			DLInfo kept = JIDModel.createDLInfo(lax.url("/k"), null);
			for (DLInfo i : new DLInfo[] { html, missing, illegal, kept }) {
				dm.addDownload(i);
			}
			Jid.waitFor(html, Status.error);
			Jid.waitFor(missing, Status.error);
			Jid.waitFor(illegal, Status.error);
			Jid.waitFor(kept, Status.finished);
			// The HTML answer and the 404 each used their single try. The link with a quote fails
			// before any try, which gives 0. `kept` finishes because its host turns off the
			// content-type check.
			assertEquals("1 1 0", html.getTries() + " " + missing.getTries() + " " + illegal.getTries());
		} finally {
			strict.stop();
			lax.stop();
		}
	}

	@Test
	void stopAllRemovesThePartialFileAndStartAllFinishesIt(@TempDir Path dir) throws Exception {
		Web web = new Web("127.0.0.3").page("/big.bin", 200, BIN, new byte[1000], "held", "");
		try {
			Jid.app(dir, "", "", "");
			ScheduledDownloadManager dm = manager(3, 3);
			Finished f = new Finished(dm);
			DLInfo info = JIDModel.createDLInfo(web.url("/big.bin"), null);
			dm.addDownload(info);
			Path file = dir.resolve("output/big.bin");
			// While the body is held, the file must already exist, so `stopAll` hits a partial
			// download.
			waitExists(file, true);
			dm.stopAll();
			web.release();
			Jid.waitFor(info, Status.stopped);
			// Stopping removes the partial file.
			waitExists(file, false);
			dm.startAll();
			// `startAll` restarts the stopped download and the batch counts all 1000 bytes.
			assertEquals("1 files, 1000 bytes", f.await(10));
			assertEquals(1000, Files.size(file));
		} finally {
			web.stop();
		}
	}

	@Test
	void simulatedTransferCountsTwoMiB(@TempDir Path dir) throws Exception {
		ScheduledDownloadManager dm = new ScheduledDownloadManager(1, null);
		Finished f = new Finished(dm);
		dm.add(new SimulatorDownloader(new DLInfo("sim", dir)));
		// 2097152 is 2 × 1024 × 1024 bytes.
		assertEquals("1 files, 2097152 bytes", f.await(30));
	}

	private static ScheduledDownloadManager manager(int threads, int tries) {
		ScheduledDownloadManager dm = new ScheduledDownloadManager(threads, null);
		dm.setMaxTries(tries);
		return dm;
	}

	private static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	private static void waitExists(Path p, boolean exists) throws InterruptedException {
		for (int i = 0; i < 200 && Files.exists(p) != exists; i++) {
			Thread.sleep(50);
		}
		assertEquals(exists, Files.exists(p), p.toString());
	}

	/**
	 * Takes the manager's counters when it reports the batch finished.
	 */
	private static class Finished implements TransferObserver {

		private final ScheduledDownloadManager dm;
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * The field is written on the manager's thread and read by the test thread after the latch
		 * opens.
		 */
		private volatile String totals;

		Finished(ScheduledDownloadManager dm) {
			this.dm = dm;
			dm.addObserver(this);
		}

		@Override
		public void transferAdded(TransferInfo info) {
		}

		@Override
		public void transferChanged(TransferInfo info) {
		}

		@Override
		public void updateFinishedAll() {
			// The counters are read inside the callback, before the manager resets them for the
			// next batch.
			totals = dm.getFileCounter() + " files, " + dm.getDownloadedBytes() + " bytes";
			done.countDown();
		}

		/**
		 * This fails if the batch does not finish within the given seconds.
		 */
		String await(int seconds) throws InterruptedException {
			assertTrue(done.await(seconds, TimeUnit.SECONDS), "batch not finished");
			return totals;
		}
	}
}
