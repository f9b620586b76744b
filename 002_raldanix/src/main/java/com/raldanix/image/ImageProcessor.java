/*
 * Converts any picture to a 1-bit black-and-white copy, ready for bilevel TIFF compression.
 */
package com.raldanix.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Turns pictures into black and white, as a CCITT T.6 compressed TIFF needs.
 */
public class ImageProcessor {

	/**
	 * Returns a black-and-white copy of the image at 1 bit per pixel: each pixel becomes the
	 * nearer of black and white.
	 * 
	 * @param image the picture
	 * @return its bilevel copy, of the same size
	 */
	public static BufferedImage processImage(BufferedImage image) {
		// TYPE_BYTE_BINARY at its default 1 bit per pixel holds only black and white.
		BufferedImage bilevel = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D graphics = bilevel.createGraphics();
		// Drawing the source onto the binary image does the conversion, since each colour has to
		// land on one of the two palette entries.
		graphics.drawImage(image, 0, 0, null);
		// Releases the drawing context once the copy is done.
		graphics.dispose();
		return bilevel;
	}
}
