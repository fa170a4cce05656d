/* Small working replacement of the maker's base-library class TransferObserver: only the members this program calls. */
package model.transfer;

/**
 * Told about transfers; called from worker and timer threads.
 */
public interface TransferObserver {

	public void transferAdded(TransferInfo info);

	/**
	 * The status or the bytes of the transfer changed.
	 */
	public void transferChanged(TransferInfo info);

	/**
	 * Every transfer of the batch has finished.
	 */
	public void updateFinishedAll();
}
