/* Small working replacement of the maker's base-library class TransferManager: only the members this program calls. */
package model.transfer;

import java.util.Collection;

public interface TransferManager<T extends TransferObserver> {

	public void addObserver(T o);

	public void startAll();

	public void stopAll();

	/**
	 * The transfers whose status is not finished, in the order they were added.
	 */
	public Collection<TransferInfo> getUnfinished();
}
