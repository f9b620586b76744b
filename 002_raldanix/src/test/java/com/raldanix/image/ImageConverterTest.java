package com.raldanix.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageConverterTest {

	@TempDir
	File dir;

	@Test
	void convertsFilesAndStreams() throws IOException {
		ImageConverter toJpeg = new ImageConverter("png", "jpg");
		File jpeg = new File(dir, "a.jpg");
		toJpeg.convertImage(Pictures.draw(new File(dir, "a.png")), jpeg);
		assertEquals("60x40 24 JPEG", Pictures.describe(jpeg));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new ImageConverter("jpg", "png").convertImage(new ByteArrayInputStream(java.nio.file.Files.readAllBytes(jpeg.toPath())), png);
		assertEquals(40, ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getHeight());

		File tiff = new File(dir, "lzw.tif");
		new ImageConverter("png", "tif").convertImage(new File(dir, "a.png"), tiff, ImageConverter.TIFF_COMPRESSION_MODE_LZW, 1f);
		assertEquals("60x40 24 LZW", Pictures.describe(tiff));

		assertThrows(IllegalArgumentException.class, () -> new ImageConverter("png", "xyz"));
		assertThrows(IllegalArgumentException.class, () -> new ImageConverter("xyz", "png"));

		// no jpg writer takes an image with alpha
		File alpha = new File(dir, "alpha.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", alpha);
		assertThrows(IOException.class, () -> toJpeg.convertImage(alpha, new File(dir, "alpha.jpg")));
		assertThrows(IOException.class, () -> toJpeg.convertImage(new java.io.FileInputStream(alpha), png));
	}

	@Test
	void writesBlackAndWhiteTiff() throws IOException {
		File tiff = new File(dir, "bw.tif");
		new ImageConverter("png", "tif").convertImageInBlackAndWhite(Pictures.draw(new File(dir, "c.png")), tiff,
				ImageConverter.TIFF_COMPRESSION_MODE_CCITT_T6, 1f);
		assertEquals("60x40 1 CCITT T.6", Pictures.describe(tiff));
		BufferedImage image = ImageIO.read(tiff);
		assertEquals(0xFFFFFFFF, image.getRGB(1, 1));
		assertEquals(0xFF000000, image.getRGB(25, 20));
	}

	@Test
	void convertsAFolder() throws IOException {
		Pictures.draw(new File(dir, "in/one.png"));
		Pictures.draw(new File(dir, "in/two.png"));
		Pictures.draw(new File(dir, "in/skip.bmp"));
		String out = new File(dir, "out").getPath();
		ImageConverter.convertImageDir(new File(dir, "in").getPath(), out, ".png", "jpg");
		String[] names = new File(out).list();
		java.util.Arrays.sort(names);
		assertArrayEquals(new String[] { "one.jpg", "two.jpg" }, names);
		assertEquals("60x40 24 JPEG", Pictures.describe(new File(out, "two.jpg")));
	}

	@Test
	void sampleRunWritesTheNamedTiffInBlackAndWhite() throws IOException {
		String dir = "C:\\temp\\";
		new File(dir + "compressedimage1F.tif").delete();
		Pictures.draw(new File(dir + "c0000001c 125272689d 2130200595903c 10F.tif"));
		ImageConverter.main(new String[0]);
		assertEquals("60x40 1 CCITT T.6", Pictures.describe(new File(dir + "compressedimage1F.tif")));
	}
}
