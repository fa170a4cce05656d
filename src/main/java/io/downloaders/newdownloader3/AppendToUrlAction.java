/*
 * Sends a GET to the client's current URL, then appends the fixed suffix to that URL for the next
 * request in the chain.
 */
package io.downloaders.newdownloader3;

import io.downloaders.action.Action;

import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class AppendToUrlAction extends Action {

	private String arg;
	
	public AppendToUrlAction(String arg){
		this.arg = arg;
	}
	
	@Override
	public void apply(ShoshoneClient conn, DLInfo info)
			throws IOException, CancelException {
		conn.applyGetRequest();
		conn.setUrl(conn.getUrl() + arg);
	}

}
