/*
 * One step that a configured downloader runs on the shared client and download info before its
 * final request.
 */
package io.downloaders.action;

import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public abstract class Action {

	public abstract void apply(ShoshoneClient conn, DLInfo info) throws IOException, CancelException;
}
