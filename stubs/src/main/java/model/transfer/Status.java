/* Small working replacement of the maker's base-library class Status: only the members this program calls. */
package model.transfer;

public enum Status {
	waiting, loading, finished, stopped, error
}
