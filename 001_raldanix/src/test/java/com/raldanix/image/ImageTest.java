/*
 * Exercises ImageCompressionUtil, ImageConverter and TIFFWriteDPI on pictures drawn by the
 * Pictures helper. Results are checked through Pictures.describe, which gives size, bit depth and
 * format or compression. The files and stream overloads must give the same output, and unknown
 * formats or alpha-to-JPEG must fail.
 */
package com.raldanix.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTest {

	@TempDir
	File dir;

	@Test
	void compressesAtTheQualityAsked() throws IOException {
		// The drawn picture is 60 by 40 pixels, as every description below shows.
		File picture = Pictures.draw(new File(dir, "in.jpg"));
		ImageCompressionUtil util = new ImageCompressionUtil();
		File low = new File(dir, "low.jpg");
		File high = new File(dir, "high.jpg");
		util.compress(picture, low, 0.25f, ImageWriteParam.MODE_EXPLICIT, "jpg");
		util.compress(picture, high, 0.9f, ImageWriteParam.MODE_EXPLICIT, "jpg");
		// Quality 0.25 must give a smaller file than quality 0.9 of the same picture.
		assertTrue(low.length() < high.length(), low.length() + " < " + high.length());
		assertEquals("60x40 24 JPEG", Pictures.describe(low));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		util.compress(new FileInputStream(picture), out, 0.25f, ImageWriteParam.MODE_EXPLICIT, "jpg");
		// The stream overload at the same quality writes exactly as many bytes as the file
		// overload.
		assertEquals(low.length(), out.size());
		// Compressing to a format with no writer raises IllegalStateException.
		assertThrows(IllegalStateException.class, () -> util.compress(new FileInputStream(picture), out, 0.5f,
				ImageWriteParam.MODE_EXPLICIT, "xyz"));
	}

	@Test
	void convertsAndWritesBlackAndWhite() throws IOException {
		// The PNG is drawn inside the folder in, which convertImageDir reads further down.
		File png = Pictures.draw(new File(dir, "in/a.png"));
		File jpeg = new File(dir, "a.jpg");
		new ImageConverter("png", "jpg").convertImage(png, jpeg);
		assertEquals("60x40 24 JPEG", Pictures.describe(jpeg));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageConverter("jpg", "png").convertImage(new FileInputStream(jpeg), out);
		assertEquals(60, ImageIO.read(new java.io.ByteArrayInputStream(out.toByteArray())).getWidth());

		File lzw = new File(dir, "lzw.tif");
		new ImageConverter("png", "tif").convertImage(png, lzw, ImageDictionary.TIFF_COMPRESSION_MODE_LZW, 1f);
		assertEquals("60x40 24 LZW", Pictures.describe(lzw));
		File bw = new File(dir, "bw.tif");
		// The black-and-white conversion writes a 1-bit TIFF with CCITT T.6 compression.
		new ImageConverter("png", "tif").convertImageInBlackAndWhite(png, bw, ImageConverter.TIFF_COMPRESSION_MODE_CCITT_T6, 1f);
		assertEquals("60x40 1 CCITT T.6", Pictures.describe(bw));

		// Every PNG in the source folder is converted into the out folder; the target extension is
		// passed with its dot.
		ImageConverter.convertImageDir(new File(dir, "in").getPath(), dir.getPath() + "/out", "png", ".jpg");
		assertEquals("60x40 24 JPEG", Pictures.describe(new File(dir, "out/a.jpg")));
		// The constructor already rejects a target format with no writer.
		assertThrows(IllegalArgumentException.class, () -> new ImageConverter("png", "xyz"));
		File alpha = new File(dir, "alpha.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", alpha);
		// A PNG with an alpha channel cannot be written as JPEG, so the conversion throws
		// IOException.
		assertThrows(IOException.class, () -> new ImageConverter("png", "jpg").convertImage(alpha, jpeg));
	}

	@Test
	void tiffWriteDpiWritesTheProcessedPictureAt42By24Dpi() throws Throwable {
		// TIFFWriteDPI.main reads and writes fixed paths, so this test draws its input at exactly
		// that place.
		File output = new File("C:/testFiles/10F_FINAL.tif");
		output.delete();
		BufferedImage expected = ImageProcessor.processImage(ImageIO.read(Pictures.draw(new File("C:/testFiles/10F.PNG"))));
		TIFFWriteDPI.main(new String[0]);
		// TIFF metadata holds pixel size in millimetres, 25.4 divided by the dots per inch, so 42
		// dpi gives about 0.605 mm across and 24 dpi about 1.058 mm down.
		assertEquals("60x40 1 " + 25.4f / 42, Pictures.describe(output, "HorizontalPixelSize", "value"));
		assertEquals("60x40 1 " + 25.4f / 24, Pictures.describe(output, "VerticalPixelSize", "value"));
		BufferedImage written = ImageIO.read(output);
		// The drawing is white at (1,1) and black at (25,20), which shows both colours survive.
		assertEquals(0xFFFFFFFF, written.getRGB(1, 1));
		assertEquals(0xFF000000, written.getRGB(25, 20));
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				// Every pixel must equal the ImageProcessor result, so main writes the processed
				// picture without further change.
				assertEquals(expected.getRGB(x, y), written.getRGB(x, y));
			}
		}
	}
}
