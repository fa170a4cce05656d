/*
 * Simulates a download without network traffic: once a second it adds a fixed step to a byte
 * counter until a fixed total is passed. A stopped status is checked before each step and the
 * cancel flag after each sleep, both ending in CancelException.
 */
package io.downloaders;

import java.io.IOException;

import model.DLInfo;
import model.transfer.Status;

import util.exception.CancelException;

public class SimulatorDownloader extends Downloader {

	private long bps;
	private long transferred = 0;
	private long totalSize = 1024 * 2048;

	static int instanceCount = 1;
	
	volatile boolean cancelled;
	
	int id;
	
	public SimulatorDownloader(DLInfo info) {
		super(info, null);
		// Each new instance steps 1024 bytes faster: the first moves 205824 bytes a second and
		// passes the 2097152 total after 11 steps, at 2264064.
		bps = 1024 * (200 + instanceCount);
		id = instanceCount;
		instanceCount++;
	}

	@Override
	public void startTransfer() throws IOException, CancelException {
		
		cancelled= false;
		dlInfo.setFileSize(totalSize);
		transferred = 0;
		while (transferred < totalSize) {
			if(dlInfo.getStatus() == Status.stopped){
				throw new CancelException();
			}
			transferred += bps;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if(cancelled){
				transferred = 0;
				throw new CancelException();
			}
		}
	}

	public void updateCurrentBytes() {
		dlInfo.updateBytes(transferred);		
	}


	public void cancel() {
		cancelled = true;
	}
	
	public String toString(){
		return new StringBuilder().append(id).toString();
	}
}
