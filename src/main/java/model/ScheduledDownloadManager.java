/*
 * Runs each download in a scheduler thread while sharing counters of finished files and bytes.
 * addDownload picks the engine configured for the URL's host, or a FileDownloader. Each thread's
 * runAction sorts the outcome into finished, stopped, cancelled, failed or retried, and allDone
 * notifies observers and clears the counters.
 */
package model;

import io.downloaders.Downloader;
import io.downloaders.FileDownloader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import model.transfer.EngineConfig;
import model.transfer.ScheduledTransferManager;
import model.transfer.Status;
import model.transfer.TransferEngine;
import model.transfer.TransferObserver;

import net.util.Proxy;

import scheduler.SchedulerRunnable2;

import util.exception.CancelException;

public class ScheduledDownloadManager extends
		ScheduledTransferManager implements DownloadManager {

	public ScheduledDownloadManager(int maxThreads, Proxy proxy) {
		super(maxThreads, proxy);
	}

	protected SchedulerRunnable2 createThread(TransferEngine d) {
		return new DownloaderThread((Downloader) d);
	}


	protected class DownloaderThread extends TransferThread {

		public DownloaderThread(TransferEngine d){
			super(d);
		}
		
		protected void runAction() {
			DLInfo dlInfo = (DLInfo) transferInfo;
			Downloader d = (Downloader) engine;
			try {
				// A stop requested before the transfer begins skips it without touching status or
				// files.
				if (stop) {
					return;
				}
				setTransferStatus(dlInfo, engine, Status.loading);
				d.startTransfer();
				Path out = dlInfo.getOutputFile();
				// stop can be set while startTransfer runs; the transfer then counts as aborted
				// instead of finished.
				if(!stop){
					synchronized(fileCounterLock){
						filesCounter++;
					}
					System.out.println(filesCounter);
					setTransferStatus(dlInfo, engine, Status.finished);
					// Uses the known size, else the bytes counted during the transfer. Added under
					// the lock too, as several threads can finish at once.
					synchronized(fileCounterLock){
						if(dlInfo.getFileSize() > -1){
							bytesOfFinishedTransfers += dlInfo.getFileSize();
						}else{
							bytesOfFinishedTransfers += dlInfo.getCurrentBytes();
						}
					}
					return;
				}
				dlInfo.reset();
				// Rolls the running byte total back to finished downloads, so the aborted one's
				// bytes drop out.
				currentTotalBytes = bytesOfFinishedTransfers;
				// unvollständige Datei löschen
				if(out != null){
					Files.delete(out);
				}
				return;
			} catch (FileNotFoundException e) {
				// Caught before IOException, of which it is a subclass, and recorded as an error
				// with no retry.
				e.printStackTrace();
				dlInfo.setError(e);
				return;
			} catch (CancelException e) {
				System.out.println("Cancel-Exc");
				// Same rollback as a stop: byte total back to finished downloads, info reset,
				// partial file removed if present.
				currentTotalBytes = bytesOfFinishedTransfers;
				System.out.println("Test " + currentTotalBytes + " " + bytesOfFinishedTransfers);
				dlInfo.reset();
				try {
					if (dlInfo.getOutputFile() != null && dlInfo.getFileName() != null) {
						if(Files.exists(dlInfo.getOutputFile())){
							Files.delete(dlInfo.getOutputFile());
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return;
			} catch (IOException e) {
				e.printStackTrace();
				// Retries only while the download is active and maxTries is not negative; with
				// maxTries 3, a failure when getTries returns 3 stops the job and records the
				// error, while earlier ones call nextTry.
				if(!stop && dlInfo.getStatus() != Status.stopped && maxTries > -1){
					System.out.println("IOexc " + dlInfo.getTries() +  " " + maxTries);
					if(dlInfo.getTries() == maxTries){
						scheduler.stop(id);
						dlInfo.setError(e);
						return;
					}
					dlInfo.nextTry();
					return;
				}
				// With retries off or the download stopped, the partial file is removed instead.
				try {
					if (dlInfo.getOutputFile() != null && Files.exists(dlInfo.getOutputFile())) {
						Files.delete(dlInfo.getOutputFile());
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return;
			}catch (Exception ex) {
			    ex.printStackTrace();
			    dlInfo.setError(ex);
			    return;
			}
		}
	}

	@Override
	public void addDownload(DLInfo dlInfo) throws IOException, CancelException {

		EngineConfig cfg = JIDModel.getDownloaderConfigByUrl(dlInfo.getUrl());
		if (cfg != null) {
			add(cfg.getEngine(dlInfo));
		} else {
			add(new FileDownloader(dlInfo));
		}
	}

	@Override
	public long getDownloadedBytes() {
		return getTransferredBytes();
	}


	public void allDone() {
		if(!stopAll){
			// Acts only while stopAll is false and every announced file is counted; the counters
			// are cleared after observers are told.
			if(filesCounter == numberOfFiles){
				stopTimer();
				updateBytes();
				for(TransferObserver o : obs){
					o.updateFinishedAll();
				}
				numberOfFiles = 0;
				filesCounter = 0;
				bytesOfFinishedTransfers = 0;
				currentTotalBytes = 0;
			}
		}
	}
}
