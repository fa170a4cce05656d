/*
 * Configurable downloader setup holding an ordered list of URL filters, which decides which links
 * it accepts, and an ordered list of actions. Both lists keep the order of addition, which for
 * loaded configs is their order in hosts.xml. Each transfer gets a new NewDownloader3 engine built
 * with this config.
 */
package io;

import io.downloaders.action.Action;
import io.downloaders.newdownloader3.NewDownloader3;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import model.DLInfo;
import model.transfer.TransferEngine;
import model.transfer.TransferInfo;
import model.urlconfig.URLConfig;

public class DefaultDownloaderConfig3 implements IDownloaderConfig {

	private List<Action> actions;
	private List<URLConfig> urlConfigs;
	
	public DefaultDownloaderConfig3() {
		this.actions = new LinkedList<Action>();
		this.urlConfigs = new LinkedList<URLConfig>();
	}
	
	@Override
	public void addUrlConfig(URLConfig c) {
		this.urlConfigs.add(c);
	}
	
	public List<URLConfig> getUrlConfigs() {
		return urlConfigs;
	}
	
	public Iterator<Action> getActions() {
		return this.actions.iterator();
	}

	@Override
	public TransferEngine getEngine(TransferInfo info) throws IOException {
		// The engine receives this config along with the transfer; info must be a DLInfo, or the
		// cast throws ClassCastException.
		return new NewDownloader3((DLInfo) info, this);
	}

	@Override
	public boolean validLink(String url) {
		// An empty filter list accepts every URL; otherwise, a single matching filter is enough.
		if (urlConfigs.isEmpty()) return true;
		for (URLConfig uc : urlConfigs) {
			if (uc.matchesExpression(url)) return true;
		}
		
		return false;
	}

	@Override
	public void addAction(Action a) {
		this.actions.add(a);
	}

}
