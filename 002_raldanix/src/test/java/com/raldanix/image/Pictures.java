package com.raldanix.image;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;

/** Pictures that the tests of both parts draw and read back. */
class Pictures {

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

	/** Returns the size and bits per pixel of the picture in the file, and one value of its standard metadata. */
	static String describe(File file, String node, String attribute) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			BufferedImage image = reader.read(0);
			Element tree = (Element) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
			return image.getWidth() + "x" + image.getHeight() + " " + image.getColorModel().getPixelSize() + " "
					+ ((Element) tree.getElementsByTagName(node).item(0)).getAttribute(attribute);
		}
	}

	/** Returns the size, bits per pixel and compression of the picture in the file. */
	static String describe(File file) throws IOException {
		return describe(file, "CompressionTypeName", "value");
	}
}
