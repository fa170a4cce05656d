/*
 * This saves a session that holds one finished and one failed download, then loads it into a fresh
 * manager. Only the failed download must come back, with the same URL and output path. Since it
 * fails again without any start call, loading alone starts it.
 */
package init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Collection;

import model.DLInfo;
import model.JIDModel;
import model.ScheduledDownloadManager;
import model.transfer.Status;
import model.transfer.TransferInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Jid;
import support.Web;

class JID2Test {

	@Test
	void sessionRestoresOnlyTheUnfinishedDownloads(@TempDir Path dir) throws Exception {
		Web web = new Web("127.0.0.9").page("/a.bin", 200, "application/octet-stream", "a");
		try {
			JID2 app = Jid.app(dir, "", "", "");
			ScheduledDownloadManager dm = new ScheduledDownloadManager(2, null);
			DLInfo done = JIDModel.createDLInfo(web.url("/a.bin"), "s");
			// nothing listens on port 1: an error at the first try
			DLInfo failed = JIDModel.createDLInfo("http://127.0.0.9:1/b.bin", "s");
			dm.addDownload(done);
			dm.addDownload(failed);
			Jid.waitFor(done, Status.finished);
			Jid.waitFor(failed, Status.error);
			app.saveSession(dm);

			ScheduledDownloadManager again = new ScheduledDownloadManager(1, null);
			app.loadSession(again);
			// `getUnfinished` must hold exactly the failed download; the finished one was not
			// restored.
			Collection<TransferInfo> back = again.getUnfinished();
			assertEquals(1, back.size());
			DLInfo b = (DLInfo) back.iterator().next();
			assertEquals(failed.getUrl() + " " + failed.getOutputPath(), b.getUrl() + " " + b.getOutputPath());
			Jid.waitFor(b, Status.error);
		} finally {
			web.stop();
		}
	}
}
