/* Small working replacement of the maker's base-library class EngineConfig: only the members this program calls. */
package model.transfer;

import java.io.IOException;

/**
 * Makes the engine that runs a transfer.
 */
public interface EngineConfig {

	public TransferEngine getEngine(TransferInfo info) throws IOException;
}
