/*
 * Fetches the current page, extracts a follow-up link from its body with the configured extractor
 * and arguments, and points the client at it.
 */
package io.downloaders.newdownloader3;

import io.downloaders.action.Action;

import java.io.FileNotFoundException;
import java.io.IOException;

import model.DLInfo;

import net.util.LinkExtractor;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class RedirectAction extends Action{

	protected LinkExtractor le;
	protected String[] args;
	/**
	 * Shared by all instances as the message used when no link is found.
	 */
	protected static String errFnF;
	
	public static void setErrFnF(String errFnF){
		RedirectAction.errFnF = errFnF;
	}
	
	public RedirectAction(LinkExtractor extractor, String[] extractorArgs) {
		this.le = extractor;
		this.args = extractorArgs;
	}

	@Override
	public void apply(ShoshoneClient conn, DLInfo info) throws IOException, CancelException {
		conn.applyGetRequest();
		String rd = le.getLink(conn.getUrl(), conn.getResponse(), args);
		// A missing link raises FileNotFoundException, which the scheduled manager records without
		// retrying.
		if(rd == null){
			throw new FileNotFoundException(errFnF);
		}
		conn.setUrl(rd);
	}

}
