/*
 * Config for hosts whose links are plain files: transfers use a FileDownloader, at most one URL
 * filter is kept and actions are ignored.
 */
package io;

import io.downloaders.FileDownloader;
import io.downloaders.action.Action;

import java.io.IOException;

import model.DLInfo;
import model.transfer.TransferEngine;
import model.transfer.TransferInfo;
import model.urlconfig.URLConfig;

public class DirectDownloadCfg implements IDownloaderConfig {

	private URLConfig urlCfg;
	
	@Override
	public TransferEngine getEngine(TransferInfo info) throws IOException {
		return new FileDownloader((DLInfo) info);
	}

	@Override
	public boolean validLink(String url) {
		// Without a filter, every URL is accepted.
		if (urlCfg == null) return true;
		return urlCfg.matchesExpression(url);
	}

	@Override
	public void addUrlConfig(URLConfig urlCfg) {
		// Each call replaces the previous filter, so only the last one added takes effect.
		this.urlCfg = urlCfg;
	}

	@Override
	public void addAction(Action a) {
		
	}

}
