/*
 * Marks the download so that NewDownloader3 skips its check for error codes and HTML content after
 * saving.
 */
package io.downloaders.newdownloader3;

import io.downloaders.action.Action;

import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class DisableContentTypeCheckAction extends Action {

	
	@Override
	public void apply(ShoshoneClient conn, DLInfo info) throws IOException, CancelException {
		info.disableTypeCheck();
	}

}
