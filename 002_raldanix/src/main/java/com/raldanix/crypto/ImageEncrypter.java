/*
 * Turns an image into a password-encrypted file and back with a PBEWithMD5AndDES cipher, keyed
 * from the password with the class's fixed salt and an iteration count of 20. Encryption encodes
 * the image as JPG into a CipherOutputStream over the target file. Decryption reads through a
 * CipherInputStream and lets ImageIO decode the bytes. The File and three-argument overloads only
 * wrap these two, reading the source image first or writing the decrypted image back out as JPG.
 */
package com.raldanix.crypto;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.imageio.ImageIO;

/**
 * The Class is intented to Encrypt and decrypt the image file as per the input provided by user
 *
 */
public class ImageEncrypter {
	/**
	 * Both directions build their parameters from this one value, so changing it leaves files
	 * written earlier undecryptable with the same password.
	 */
	private static String salt = "98745654";
	
	/**
	 * Method decryptImage
	 * <br>Decrypts the encrypted file as BufferedImage(with the user-key)
	 * 
	 * @param pwd
	 * @param encryptedFilename
	 * @return {@link BufferedImage}
	 * @throws Exception
	 */
	public static BufferedImage decryptImage(String pwd, String encryptedFilename) throws Exception {
		// create PBE parameters from the password
		PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd.toCharArray());
		// The count of 20 must match the one in encryptImage; any other count derives a different
		// key.
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt.getBytes(), 20);
		SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);				
		
		// use the PBE cipher to do the decryption
		Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);		
		
		FileInputStream fileinput = new FileInputStream(encryptedFilename);
		CipherInputStream cis = new CipherInputStream(fileinput, pbeCipher);
		
		try {
			// Read the file and decrypt it using the cipher
			BufferedImage input = ImageIO.read(cis);		
			
			// ImageIO.read returns null when the decrypted bytes are not an image any registered
			// reader recognizes, so callers must handle null as well as exceptions.
			return input;
		} finally {
			cis.close();
		}
	}
	
	/**
	 * Method encryptImage
	 * <br>encrypts the input BufferedImage to the file
	 * 
	 * @param pwd
	 * the password to be used to encrypt the image
	 * @param input
	 * @param outputPathWithFilename
	 * @throws Exception
	 */
	public static void encryptImage(String pwd, BufferedImage input, String outputPathWithFilename) throws Exception {
		// Now, create a key for DES encoding from the password
		SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd.toCharArray());
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt.getBytes(), 20);
		SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
		
		// use the PBE cipher to do the encryption
		Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
		pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
		
		// Write the encrypted file	
		FileOutputStream output = new FileOutputStream(outputPathWithFilename);
		CipherOutputStream cos = new CipherOutputStream(output, pbeCipher);
		try {
			// JPEG is lossy, so an encrypted and then decrypted image is not pixel-for-pixel the
			// same as the input.
			ImageIO.write(input, "JPG", cos);
		} finally {
			// Closing the cipher stream writes the cipher's final padded block; without the close
			// the file would lack its last block and would not decrypt.
			cos.close();
		}
	}
	
	public static void encryptImage(String pwd, File inputFile, String outputPathWithFilename) throws Exception {
		BufferedImage input = ImageIO.read(inputFile);
		encryptImage(pwd, input, outputPathWithFilename);
	}
	
	/**
	 * The image is decrypted fully before the output file is opened, and it is written as JPG
	 * whatever the output name's extension.
	 */
	public static void decryptImage(String pwd, String encryptedFilename, String outputFilenameWithPath) throws Exception {
		BufferedImage bi = decryptImage(pwd, encryptedFilename);
		
		FileOutputStream output = new FileOutputStream(outputFilenameWithPath);
		try {
			ImageIO.write(bi, "JPG", output);
		} finally {
			output.close();
		}
	}

}
