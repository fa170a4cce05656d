/*
 * Fetches a page with a GET request without saving it to a file, so callers read the body
 * afterwards through getResponse. The client is built anew on each startTransfer from the URL and
 * the engine's proxy, so the other methods need startTransfer to have run first.
 */
package io.downloaders;

import java.io.IOException;

import model.DLInfo;

import shoshone.httpclient.ShoshoneClient;

import util.exception.CancelException;

public class HTMLDownloader extends Downloader{

    private ShoshoneClient urlConn;
    /**
     * Refers to the same object as the inherited dlInfo.
     */
    private DLInfo dlInfo;
    
    public HTMLDownloader(DLInfo dlInfo) throws IOException{
        super(dlInfo, null);
        this.dlInfo = dlInfo;
    }

    @Override
    public void startTransfer() throws IOException, CancelException {
        urlConn = new ShoshoneClient(dlInfo.getUrl(), proxy);
        urlConn.setAutoReferer();
        urlConn.setFollowRedirects(true);
        try {
            urlConn.applyGetRequest();
        } finally {
            urlConn.closeConnection();
        }
    }
    
    public void addRequestParameter(String param, String val){
        urlConn.addRequestProperty(param, val);
    }
    
    public String getResponse() throws IOException{
        return urlConn.getResponse();
    }

    public void updateCurrentBytes() {
        dlInfo.updateBytes(urlConn.getTransferedBytes());
    }

    public void cancel() {
        urlConn.cancel();
    }
}
