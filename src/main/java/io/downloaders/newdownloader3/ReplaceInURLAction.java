/*
 * Sets the client's URL to the download's original URL with every literal occurrence of one text
 * replaced; earlier URL changes on the client are not carried over.
 */
package io.downloaders.newdownloader3;

import io.downloaders.action.Action;

import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

public class ReplaceInURLAction extends Action {

	private String old;
	private String replace;
	
	public ReplaceInURLAction(String old, String replace){
		this.old = old;
		this.replace = replace;
	}
	
	@Override
	public void apply(ShoshoneClient conn, DLInfo info) throws IOException {
		String url = info.getUrl();
		url = url.replace(old, replace);
		conn.setUrl(url);
	}

}
