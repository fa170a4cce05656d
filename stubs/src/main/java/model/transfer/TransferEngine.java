/* Small working replacement of the maker's base-library class TransferEngine: only the members this program calls. */
package model.transfer;

import java.io.IOException;

import net.util.Proxy;

import util.exception.CancelException;

/**
 * Runs one transfer.
 */
public abstract class TransferEngine {

	protected TransferInfo info;
	protected EngineConfig cfg;
	/**
	 * Set by the manager when the engine is added; null means a direct connection.
	 */
	protected Proxy proxy;

	public TransferEngine(TransferInfo info, EngineConfig cfg) {
		this.info = info;
		this.cfg = cfg;
	}

	public abstract void startTransfer() throws IOException, CancelException;

	/**
	 * Puts the bytes transferred so far into the info.
	 */
	public abstract void updateCurrentBytes();

	/**
	 * Called from another thread: makes a running startTransfer stop with CancelException.
	 */
	public abstract void cancel();
}
