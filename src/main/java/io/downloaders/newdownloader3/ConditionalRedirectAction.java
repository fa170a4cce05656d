/*
 * Fetches the current page and chooses between two link-extractor argument sets by whether the
 * body contains a marker string, then points the client at the link found.
 */
package io.downloaders.newdownloader3;

import java.io.IOException;

import model.DLInfo;

import net.util.LinkExtractor;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class ConditionalRedirectAction extends RedirectAction {

	private String contains;
	private String[] argsElse;
	
	public ConditionalRedirectAction(LinkExtractor extractor, String contains, String[] extractorArgs, String[] extractorArgsElse) {
		super(extractor, extractorArgs);
		this.contains = contains;
		this.argsElse = extractorArgsElse;
	}

	@Override
	public void apply(ShoshoneClient conn, DLInfo info) throws IOException, CancelException {
		conn.applyGetRequest();
		String rd;
		
		// For example, a page without the marker is searched with argsElse instead of args.
		if(conn.getResponse().contains(contains)){
			rd = le.getLink(conn.getUrl(), conn.getResponse(), args);
		}else{
			rd = le.getLink(conn.getUrl(), conn.getResponse(), argsElse);
		}
		
		conn.setUrl(rd);
	}

}
