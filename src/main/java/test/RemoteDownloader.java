/*
 * Transfer step that sets up the HTTP client for the stored URL and applies the config's actions
 * only when the URL passes its filters. It then records the client's URL as the file name.
 */
package test;

import io.DefaultDownloaderConfig3;
import io.downloaders.action.Action;
import io.downloaders.newdownloader3.NewDownloader3;

import java.io.IOException;
import java.util.Iterator;

import model.DLInfo;
import model.transfer.EngineConfig;
import model.urlconfig.URLConfig;

import util.exception.CancelException;

public class RemoteDownloader extends NewDownloader3 {
	public RemoteDownloader(DLInfo info, EngineConfig cfg) throws IOException {
		super(info, cfg);
	}

	@Override
	public void startTransfer() throws IOException, CancelException {
		// The config must be a DefaultDownloaderConfig3, or this cast throws ClassCastException.
		DefaultDownloaderConfig3 dcfg = (DefaultDownloaderConfig3) cfg;
		String url = dlInfo.getUrl();
		if (cfg == null) {
			throw new IOException();
		}

		// An empty filter list counts as a match; otherwise one matching filter is enough.
		boolean urlMatched = dcfg.getUrlConfigs().size() == 0;
		for (URLConfig urlcfg : dcfg.getUrlConfigs()) {
			if (urlcfg.matchesExpression(url)) {
				urlMatched = true;
				break;
			}
		}

		// init
		client.setFollowRedirects(true);
		client.setAutoReferer();
		client.setUrl(dlInfo.getUrl());

		// actions
		if (urlMatched) {
			Iterator<Action> it = dcfg.getActions();
			while (it.hasNext()) {
				it.next().apply(client, dlInfo);
			}
		}

		// Takes the client's URL after the actions have run, not the URL stored at the start.
		dlInfo.setFileName(client.getUrl());
	}
}
