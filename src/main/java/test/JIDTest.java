/*
 * Command-line run that loads settings and reads clipboard text through the href scan with no
 * source URL. It then runs a RemoteDownloader on each link found and prints the file name it sets.
 */
package test;

import gui.util.GuiUtil;

import init.JID2;

import java.io.IOException;
import java.util.Set;

import model.DLInfo;
import model.JIDModel;
import model.WebsiteParserModel;

import util.exception.CancelException;

public class JIDTest {
	public static void main(String[] args) throws CancelException {
		try {
			JID2 app = new JID2(null, "jid_settings");
			app.loadSettings();
			WebsiteParserModel wpm = WebsiteParserModel.getWebsiteParserModel();
			// The cast picks the (text, sourceUrl) overload; a bare null would match the URLConfig
			// overload too and not compile.
			Set<String> s = wpm.getLinks(GuiUtil.getClipboardString(), (String) null);
			for (String l : s) {
				RemoteDownloader rd = new RemoteDownloader(JIDModel.createDLInfo(l), JIDModel.getDownloaderConfigByUrl(l));
				rd.startTransfer();
				System.out.println(rd.getDlInfo().getFileName());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
