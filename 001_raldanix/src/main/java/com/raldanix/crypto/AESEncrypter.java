/*
 * Encrypts and decrypts strings with AES under a key held as a string, returning ciphertext as
 * Base64 text. createInstance stores the key, and each encrypt or decrypt call rebuilds a
 * SecretKeySpec from its UTF-8 bytes and a fresh Cipher, so an instance keeps no cipher state
 * between calls. The failures each method catches are printed and rethrown as IBBLCryptoException
 * with a fixed message.
 */
package com.raldanix.crypto;

import com.raldanix.exception.IBBLCryptoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * The Class AESEncrypter.
 */
public class AESEncrypter {

	/** The Constant ALGO. */
	private static final String ALGO =  "AES";
	
	/** The key value. */
	private String keyValue ;

	/**
	 * Instantiates a new aES encrypter.
	 */
	private AESEncrypter() {
	}
	
	/**
	 * Creates the instance.
	 * 
	 * @param encryptionKey
	 *            the encryption key
	 * 
	 * @return the AES encrypter
	 * 
	 * @throws IBBLCryptoException
	 *             the IBBL crypto exception
	 */
	public static AESEncrypter createInstance(String encryptionKey) throws IBBLCryptoException{
		// Each caller gets an instance of its own, so a later key never reaches an earlier holder.
		AESEncrypter instance = new AESEncrypter();
		// The key is not checked here; a null or wrongly sized key only fails when a later call
		// builds the key.
		instance.keyValue = encryptionKey;
		
		return instance;
	}
	
	/**
	 * Encrypt.
	 * 
	 * @param plainText
	 *            the plain text
	 * 
	 * @return the string
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public String encrypt(String plainText) throws Exception {
		try{
			Key key = generateKey();
			// Both methods request the same transformation string, so decrypt uses the provider's
			// default mode and padding for AES just as encrypt does.
			Cipher c = Cipher.getInstance(ALGO);
			c.init(Cipher.ENCRYPT_MODE, key);
			// getBytes here and new String in decrypt both use the platform default charset, so
			// text round-trips only when both sides share that charset.
			byte[] encVal = c.doFinal(plainText.getBytes());
			String encryptedValue = new BASE64Encoder().encode(encVal);
			
			return encryptedValue;
		}catch(Exception e){
			e.printStackTrace();
			throw new IBBLCryptoException("Encryption failed");
		}
		
	}

	/**
	 * Decrypt.
	 * 
	 * @param cipherText
	 *            the cipher text
	 * 
	 * @return the string
	 * 
	 * @throws IBBLCryptoException
	 *             the IBBL crypto exception
	 */
	public String decrypt(String cipherText) throws IBBLCryptoException {
		try{
			Key key = generateKey();
			Cipher c = Cipher.getInstance(ALGO);
			c.init(Cipher.DECRYPT_MODE, key);
			byte[] decodedValue = new BASE64Decoder().decodeBuffer(cipherText);
			byte[] decValue = c.doFinal(decodedValue);
			String decryptedValue = new String(decValue);
			return decryptedValue;
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		} catch (BadPaddingException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		} catch (IOException e) {
			e.printStackTrace();
			throw new IBBLCryptoException("Decryption failed");
		}
		
	}

	/**
	 * Generate key.
	 * 
	 * @return the key
	 * 
	 * @throws UnsupportedEncodingException
	 *             if UTF-8 is not supported
	 */
	private SecretKeySpec generateKey() throws UnsupportedEncodingException {
		// AES accepts only 16, 24 or 32 key bytes, counted after UTF-8 encoding: a 16-character
		// ASCII string gives a 128-bit key, while a non-ASCII character adds bytes and makes init
		// throw InvalidKeyException.
		return new SecretKeySpec(keyValue.getBytes("UTF-8"), ALGO) ;
	}
}
