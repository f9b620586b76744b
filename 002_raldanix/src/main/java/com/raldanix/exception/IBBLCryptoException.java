/*
 * Failure type for encryption and decryption; as an IBBLException subclass, handlers of that type
 * catch it too.
 */
package com.raldanix.exception;

/**
 * An encryption or decryption that failed.
 */
public class IBBLCryptoException extends IBBLException {

	/**
	 * Fixed value for serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with a message.
	 * 
	 * @param message what failed
	 */
	public IBBLCryptoException(String message) {
		super(message);
	}
}
