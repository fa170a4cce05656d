/*
 * Download-specific view of a transfer manager: queue a DLInfo, read file and byte counters, and
 * limit parallel threads.
 */
package model;

import java.io.IOException;

import model.transfer.TransferManager;
import model.transfer.TransferObserver;

import util.exception.CancelException;

public interface DownloadManager extends TransferManager<TransferObserver>{

	public void addDownload(DLInfo dlInfo) throws IOException, CancelException;
	
	public int getFileCounter();
	
	public int getNumberOfFiles();
	
	public long getDownloadedBytes();
	
	public void setMaxThreads(int threads);
}
