/*
 * Turns off gzip on the shared client for the requests that follow in the download chain.
 */
package io.downloaders.newdownloader3;

import io.downloaders.action.Action;

import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class DisableGzipAction extends Action {

	
	@Override
	public void apply(ShoshoneClient conn, DLInfo info) throws IOException, CancelException {
		conn.setGzipEnabled(false);
	}

}
