/*
 * Downloads one URL straight to a file through a single client made in the constructor and reused
 * by every method. startTransfer rejects some URLs, sets up the client, fills in size and name
 * from the response when possible, creates the folders, saves the body and always closes the
 * connection; the other methods read progress, the response text or cancel through the same
 * client.
 */
package io.downloaders;

import java.io.FileNotFoundException;
import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class FileDownloader extends Downloader {

	private ShoshoneClient urlConn;

	public static final char[] ILLEGAL_CHARS = {'<', '>', '"'};

	public FileDownloader(DLInfo dlInfo) throws IOException {
		super(dlInfo, null);
		urlConn = new ShoshoneClient(null, true);
	}

	@Override
	public void startTransfer() throws IOException, CancelException {
		// A URL containing '<', '>' or '"' fails before any connection, and the scheduled manager
		// records that FileNotFoundException as an error without retrying.
		if(containsIllegalChars(dlInfo.getUrl())){
			throw new FileNotFoundException();
		}
		urlConn.setProxy(proxy);
		urlConn.setUrl(dlInfo.getUrl());
		urlConn.setAutoReferer();
		urlConn.setFollowRedirects(true);
		urlConn.applyGetRequest(false);
		// -1 means the response gave no length, so the DLInfo keeps its previous size.
		if (urlConn.getContentLength() != -1) {
			dlInfo.setFileSize(urlConn.getContentLength());
		}
		if (dlInfo.getFileName() == null) {
			dlInfo.setFileName(urlConn.getFilename());
		}
		createOutDirs();
		try {
			urlConn.readResponseAndSave(dlInfo.getOutputFile());
		} finally {
			urlConn.closeConnection();
		}
	}

	public String getResponse() throws IOException {
		return urlConn.getResponse();
	}

	public void updateCurrentBytes() {
		dlInfo.updateBytes(urlConn.getTransferedBytes());
	}

	private boolean containsIllegalChars(String s){
		for(char c : ILLEGAL_CHARS){
			if(s.contains(String.valueOf(c))){
				return true;
			}
		}
		return false;
	}
	
	public void cancel() {
		urlConn.cancel();
	}
}
