/*
 * Base for download engines: it keeps the download's DLInfo next to the engine state held by
 * TransferEngine and makes the target folder before a file is written.
 */
package io.downloaders;

import java.io.IOException;
import java.nio.file.Files;

import model.DLInfo;
import model.transfer.EngineConfig;
import model.transfer.TransferEngine;

public abstract class Downloader extends TransferEngine {

	protected DLInfo dlInfo;

	public Downloader(DLInfo info, EngineConfig cfg) {
		super(info, cfg);
		dlInfo = info;
	}

	public DLInfo getDlInfo() {
		return dlInfo;
	}

	/**
	 * Needs a file name on dlInfo first, since getOutputFile returns null until one is set.
	 */
	protected void createOutDirs() throws IOException {
		Files.createDirectories(dlInfo.getOutputFile().getParent());
	}

}
