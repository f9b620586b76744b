/*
 * Encrypts a picture with one password through ImageEncrypter and decrypts it, from memory and
 * from a file, checking size and that only the right password works.
 */
package com.raldanix.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageEncrypterTest {

	@TempDir
	File dir;

	@Test
	void encryptedPictureComesBackOnlyWithItsPassword() throws Exception {
		String encrypted = new File(dir, "enc.bin").getPath();
		ImageEncrypter.encryptImage("s3cret", new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), encrypted);
		// The encrypted file no longer reads as an image, so ImageIO.read returns null.
		assertNull(ImageIO.read(new File(encrypted)));
		BufferedImage back = ImageEncrypter.decryptImage("s3cret", encrypted);
		assertEquals(64, back.getWidth());
		assertEquals(48, back.getHeight());

		File plain = new File(dir, "plain.jpg");
		// Decrypting to a path writes the plain picture, which is then encrypted again under a new
		// password.
		ImageEncrypter.decryptImage("s3cret", encrypted, plain.getPath());
		ImageEncrypter.encryptImage("other", plain, encrypted);
		assertEquals(48, ImageEncrypter.decryptImage("other", encrypted).getHeight());
		// A wrong password fails with some exception; the test does not pin its type.
		assertThrows(Exception.class, () -> ImageEncrypter.decryptImage("wrong", encrypted, plain.getPath()));
	}
}
