package com.raldanix.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageConverterTest {

	@TempDir
	File dir;

	/** Draws a colour picture of 60 x 40 into the file, in the format its extension names. */
	static File draw(File file) throws IOException {
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.YELLOW);
		g.fillRect(0, 0, 60, 40);
		g.setColor(Color.BLUE);
		g.fillOval(10, 5, 30, 30);
		g.dispose();
		String name = file.getName();
		file.getAbsoluteFile().getParentFile().mkdirs();
		assertTrue(ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file));
		return file;
	}

	/** Returns the format, width, height, bits per pixel and compression of a picture file. */
	static String describe(File file) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			BufferedImage image = reader.read(0);
			String compression = ((org.w3c.dom.Element) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0"))
					.getElementsByTagName("CompressionTypeName").item(0).getAttributes().item(0).getNodeValue();
			return reader.getFormatName().toLowerCase() + " " + image.getWidth() + "x" + image.getHeight() + " "
					+ image.getColorModel().getPixelSize() + " " + compression;
		}
	}

	@Test
	void convertsFilesAndStreams() throws IOException {
		ImageConverter toJpeg = new ImageConverter("png", "jpg");
		File jpeg = new File(dir, "a.jpg");
		toJpeg.convertImage(draw(new File(dir, "a.png")), jpeg);
		assertEquals("jpeg 60x40 24 JPEG", describe(jpeg));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new ImageConverter("jpg", "png").convertImage(new ByteArrayInputStream(java.nio.file.Files.readAllBytes(jpeg.toPath())), png);
		assertEquals(40, ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getHeight());

		File tiff = new File(dir, "lzw.tif");
		new ImageConverter("png", "tif").convertImage(new File(dir, "a.png"), tiff, ImageConverter.TIFF_COMPRESSION_MODE_LZW, 1f);
		assertEquals("tif 60x40 24 LZW", describe(tiff));

		assertThrows(IllegalArgumentException.class, () -> new ImageConverter("png", "xyz"));
		assertThrows(IllegalArgumentException.class, () -> new ImageConverter("xyz", "png"));
	}

	@Test
	void writesBlackAndWhiteTiff() throws IOException {
		File tiff = new File(dir, "bw.tif");
		new ImageConverter("png", "tif").convertImageInBlackAndWhite(draw(new File(dir, "c.png")), tiff,
				ImageConverter.TIFF_COMPRESSION_MODE_CCITT_T6, 1f);
		assertEquals("tif 60x40 1 CCITT T.6", describe(tiff));
		BufferedImage image = ImageIO.read(tiff);
		assertEquals(0xFFFFFFFF, image.getRGB(1, 1));
		assertEquals(0xFF000000, image.getRGB(25, 20));
	}

	@Test
	void convertsAFolder() throws IOException {
		draw(new File(dir, "in/one.png"));
		draw(new File(dir, "in/two.png"));
		draw(new File(dir, "in/skip.bmp"));
		String out = new File(dir, "out").getPath() + File.separator;
		ImageConverter.convertImageDir(new File(dir, "in").getPath(), out, ".png", "jpg");
		String[] names = new File(out).list();
		java.util.Arrays.sort(names);
		assertArrayEquals(new String[] { "one.jpg", "two.jpg" }, names);
		assertEquals("jpeg 60x40 24 JPEG", describe(new File(out, "two.jpg")));
	}

	@Test
	void sampleRunWritesTheNamedTiffInBlackAndWhite() throws IOException {
		String dir = "C:\\temp\\";
		new File(dir + "compressedimage1F.tif").delete();
		draw(new File(dir + "c0000001c 125272689d 2130200595903c 10F.tif"));
		ImageConverter.main(new String[0]);
		assertEquals("tif 60x40 1 CCITT T.6", describe(new File(dir + "compressedimage1F.tif")));
	}
}
