package com.raldanix.image;

import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.stream.FileImageOutputStream;

public class TIFFWriteDPI {

	private static String METADATA_NAME = "com_sun_media_imageio_plugins_tiff_image_1.0";

	private static int DPI_X = 42;
	private static int DPI_Y = 24;

	public static void main(String[] args) throws Throwable {
		String fileName = "10F";
		String inFileType = ".PNG";
		String outFileType = ".tif";

		String folder = "C:/testFiles/";
		String inputFile = folder + fileName + inFileType;

		RenderedImage image = ImageProcessor.processImage(ImageIO.read(new File(
				inputFile)));

		String output = folder + fileName + "_FINAL" + outFileType;
		File outputfile = new File(output);

		// Needs a TIFF writer plugin registered with ImageIO; the first one found whose own
		// metadata format is METADATA_NAME is used, as ImageIO may list the JDK's TIFF writer first.
		Iterator writers = ImageIO.getImageWritersByFormatName("TIFF");
		if (writers == null || !writers.hasNext()) {
			throw new IllegalStateException("No TIFF writers!");
		}
		ImageWriter writer = (ImageWriter) writers.next();
		while (!METADATA_NAME.equals(writer.getOriginatingProvider().getNativeImageMetadataFormatName())) {
			writer = (ImageWriter) writers.next();
		}

		// The specifier comes from the image being written, so the default metadata matches its
		// bilevel layout.
		ImageTypeSpecifier imageType = ImageTypeSpecifier
				.createFromRenderedImage(image);

		// Using ImageIO API
		IIOMetadata imageMetadata = writer.getDefaultImageMetadata(imageType,
				null);
		// The resolution, in the TIFF plugin's own metadata format: XResolution and YResolution, in
		// inches
		IIOMetadataNode ifd = new IIOMetadataNode("TIFFIFD");
		ifd.appendChild(tiffField(BaselineTIFFTagSet.TAG_X_RESOLUTION, "Rational", DPI_X + "/1"));
		ifd.appendChild(tiffField(BaselineTIFFTagSet.TAG_Y_RESOLUTION, "Rational", DPI_Y + "/1"));
		ifd.appendChild(tiffField(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT, "Short",
				Integer.toString(BaselineTIFFTagSet.RESOLUTION_UNIT_INCH)));
		IIOMetadataNode root = new IIOMetadataNode(METADATA_NAME);
		root.appendChild(ifd);
		imageMetadata.mergeTree(METADATA_NAME, root);

		String methodology = "API";

		System.out.println("\nWriting " + fileName + " using " + methodology
				+ " methodology\n");

		FileImageOutputStream outputStream = new FileImageOutputStream(outputfile);
		writer.setOutput(outputStream);
		try {
			// With no write param, the writer's default settings, including compression, apply.
			writer.write(new IIOImage(image, null, imageMetadata));
		} finally {
			outputStream.close();
			writer.dispose();
		}
	}

	/**
	 * Returns a TIFF field of the given tag number holding one value of the given type, such as
	 * "Rational" or "Short".
	 */
	private static IIOMetadataNode tiffField(int number, String type, String value) {
		IIOMetadataNode node = new IIOMetadataNode("TIFF" + type);
		node.setAttribute("value", value);
		IIOMetadataNode values = new IIOMetadataNode("TIFF" + type + "s");
		values.appendChild(node);
		IIOMetadataNode field = new IIOMetadataNode("TIFFField");
		field.setAttribute("number", Integer.toString(number));
		field.appendChild(values);
		return field;
	}
}
