/*
 * Round-trips text through AESEncrypter instances made from a 16-character key. The test checks
 * that the ciphertext differs from the plain text and that another instance with the same key
 * recovers it.
 */
package com.raldanix.crypto;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.raldanix.exception.IBBLCryptoException;

class AESEncrypterTest {

	@Test
	void textComesBackOnlyWithItsKey() throws Exception {
		AESEncrypter encrypter = AESEncrypter.createInstance("0123456789abcdef");
		String cipherText = encrypter.encrypt("Pay 100 Tk to account 42");
		assertNotEquals("Pay 100 Tk to account 42", cipherText);
		assertEquals("Pay 100 Tk to account 42", AESEncrypter.createInstance("0123456789abcdef").decrypt(cipherText));
		// Decrypting with a different key throws IBBLCryptoException; it does not return wrong
		// text.
		assertThrows(IBBLCryptoException.class, () -> AESEncrypter.createInstance("fedcba9876543210").decrypt(cipherText));
		// the other key did not reach the first instance
		assertEquals("Pay 100 Tk to account 42", encrypter.decrypt(cipherText));
		// Five characters is not a valid AES key length, so encryption fails with
		// IBBLCryptoException.
		assertThrows(IBBLCryptoException.class, () -> AESEncrypter.createInstance("short").encrypt("text"));
	}
}
