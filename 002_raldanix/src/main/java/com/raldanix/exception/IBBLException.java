/*
 * Checked base exception of the library, with constructors for no message, a message, or a message
 * plus cause. Callers must declare or catch it.
 */
package com.raldanix.exception;

/**
 * The checked exception of the library: a failed connection, login, mail or property load.
 */
public class IBBLException extends Exception {

	/**
	 * Fixed value for serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with no message.
	 */
	public IBBLException() {
		super();
	}

	/**
	 * Creates an exception with a message.
	 * 
	 * @param message what failed
	 */
	public IBBLException(String message) {
		super(message);
	}

	/**
	 * Creates an exception with a message and its cause.
	 * 
	 * @param message what failed
	 * @param cause the failure underneath
	 */
	public IBBLException(String message, Throwable cause) {
		// Keeping the cause chains the underlying failure's stack trace into this one.
		super(message, cause);
	}
}
