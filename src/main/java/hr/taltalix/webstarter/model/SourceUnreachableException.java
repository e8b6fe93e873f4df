/*
 * Checked exception used by the updaters and comparators for any failure to fetch, verify or
 * install.
 */
package hr.taltalix.webstarter.model;

public class SourceUnreachableException extends Exception {
	public SourceUnreachableException(String message, Throwable cause) {
		super(message, cause);
	}
}
