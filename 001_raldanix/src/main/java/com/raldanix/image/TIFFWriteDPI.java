package com.raldanix.image;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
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

		RenderedImage src = ImageProcessor.processImage(ImageIO.read(new File(
				inputFile)));

		String output = folder + fileName + "_FINAL" + outFileType;
		File outputfile = new File(output);

		RenderedImage image = new BufferedImage(src.getWidth(),
				src.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

		// Needs a TIFF writer plugin registered with ImageIO; the first one found is used.
		Iterator writers = ImageIO.getImageWritersByFormatName("TIFF");
		if (writers == null || !writers.hasNext()) {
			throw new IllegalStateException("No TIFF writers!");
		}
		ImageWriter writer = (ImageWriter) writers.next();

		// The specifier comes from the image being written, so the default metadata matches its
		// BGR layout.
		ImageTypeSpecifier imageType = ImageTypeSpecifier
				.createFromRenderedImage(image);

		// Using ImageIO API
		IIOMetadata imageMetadata = writer.getDefaultImageMetadata(imageType,
				null);

		String methodology = "API";

		System.out.println("\nWriting " + fileName + " using " + methodology
				+ " methodology\n");

		writer.setOutput(new FileImageOutputStream(outputfile));
		// With no write param, the writer's default settings, including compression, apply.
		writer.write(new IIOImage(image, null, imageMetadata));
	}
}
