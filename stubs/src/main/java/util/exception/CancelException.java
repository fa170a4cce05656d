/* Small working replacement of the maker's base-library class CancelException: only the members this program calls. */
package util.exception;

/**
 * Thrown when the user or a stop cancelled an operation.
 */
public class CancelException extends Exception {

	private static final long serialVersionUID = 1L;

	public CancelException() {
		super();
	}
}
