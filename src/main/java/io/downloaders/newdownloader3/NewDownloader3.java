/*
 * Configurable downloader: when the URL matches a configured pattern, or no pattern exists, it
 * runs the configured actions in order on one client so they can fetch pages and rewrite the URL.
 * It then sends the final GET and saves the body. Afterwards it rejects error responses and HTML
 * pages unless the check was disabled, and it takes the saved file's size when no size is known.
 */
package io.downloaders.newdownloader3;

import io.DefaultDownloaderConfig3;
import io.downloaders.Downloader;
import io.downloaders.action.Action;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import model.DLInfo;
import model.transfer.EngineConfig;
import model.urlconfig.URLConfig;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class NewDownloader3 extends Downloader {
 
	protected ShoshoneClient client;

	public NewDownloader3(DLInfo info, EngineConfig cfg) throws IOException {
		super(info, cfg);
		client = new ShoshoneClient(null, true);
	}

	public void updateCurrentBytes() {
		dlInfo.updateBytes(client.getTransferedBytes());
	}

	@Override
	public void startTransfer() throws IOException, CancelException {
		client.setProxy(proxy);
		DefaultDownloaderConfig3 dcfg = (DefaultDownloaderConfig3) cfg;
		String u = dlInfo.getUrl();
		if (cfg == null) {
			throw new IOException();
		}
		// An empty pattern list counts as a match, so the actions then always run.
		boolean urlMatched = dcfg.getUrlConfigs().size() == 0;
		for (URLConfig urlcfg : dcfg.getUrlConfigs()) {
			if (urlcfg.matchesExpression(u)) {
				urlMatched = true;
				break;
			}
		}
		client.setFollowRedirects(true);
		client.setAutoReferer();
		client.setUrl(dlInfo.getUrl());

		if (urlMatched) {

			Iterator<Action> it = dcfg.getActions();
			while (it.hasNext()) {
				it.next().apply(client, dlInfo);
			}
		}
		client.applyGetRequest(false);
		// A size already on the DLInfo wins over the response length; -1 means unknown.
		if (client.getContentLength() != -1 && dlInfo.getFileSize() == -1) {
			dlInfo.setFileSize(client.getContentLength());
		}
		if (dlInfo.getFileName() == null) {
			dlInfo.setFileName(client.getFilename());
		}
		createOutDirs();
		Path f = dlInfo.getOutputFile();
		try {
			client.readResponseAndSave(f);
		} finally {
			client.closeConnection();
		}

		if (!dlInfo.typeCheckDisabled()) {
			// A code of 400 or more, or a text/html page, throws IOException after saving, which
			// the scheduled manager treats as a retryable failure.
			if (client.getResponseCode() >= 400 || "text/html".equals(client.getFullContentType())) {
				System.out.println(toString());
				throw new IOException();
			}
		}
		if (dlInfo.getFileSize() == -1) {
			dlInfo.setFileSize(Files.size(f));
		}
		
	}

	public void cancel() {
		client.cancel();	
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(client.getFullContentType())).append(" ").append(client.getResponseCode()).toString();
	}
}
