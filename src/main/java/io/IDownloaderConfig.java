package io;

import io.downloaders.action.Action;

import model.transfer.EngineConfig;
import model.urlconfig.URLConfig;

public interface IDownloaderConfig extends EngineConfig {

	/**
	 * Indicates whether the given URL is a valid URL configured by this instance.
	 * A URL is valid configured if at least one {@link URLConfig} matches the given URL.
	 * If no URLConfig is contained, this method returns true
	 */
	public abstract boolean validLink(String url);

	/**
	 * Implementations may keep every filter or only the last; DirectDownloadCfg keeps only the
	 * last.
	 */
	public abstract void addUrlConfig(URLConfig c);
	
	/**
	 * Implementations may ignore actions, as DirectDownloadCfg does.
	 */
	public abstract void addAction(Action a);

}
