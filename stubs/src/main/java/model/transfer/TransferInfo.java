/* Small working replacement of the maker's base-library class TransferInfo: only the members this program calls. */
package model.transfer;

/**
 * State of one transfer: status, bytes loaded, tries and the last error.
 */
public class TransferInfo {

	private volatile Status status = Status.waiting;
	private volatile long currentBytes;
	private volatile int tries;
	private volatile Exception error;

	public TransferInfo() {
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Sets the status without telling anyone; the manager tells its observers.
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	public void updateBytes(long bytes) {
		currentBytes = bytes;
	}

	public long getCurrentBytes() {
		return currentBytes;
	}

	public int getTries() {
		return tries;
	}

	/**
	 * One more try: the status goes back to waiting.
	 */
	public void nextTry() {
		tries++;
		status = Status.waiting;
	}

	/**
	 * Bytes and tries back to 0.
	 */
	public void reset() {
		currentBytes = 0;
		tries = 0;
	}

	/**
	 * Status error; the exception is kept for display.
	 */
	public void setError(Exception e) {
		error = e;
		status = Status.error;
	}

	public Exception getError() {
		return error;
	}
}
