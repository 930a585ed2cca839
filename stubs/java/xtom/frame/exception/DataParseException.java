/*
 * Stand-in for the xtom.frame library (not served): thrown when a server reply can't be parsed
 * into a model.
 */
package xtom.frame.exception;

public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
