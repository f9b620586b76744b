/*
 * Converts images between formats through ImageIO. The constructor rejects read or write format
 * names that the registered plugins don't list. The convertImage overloads then decode the input
 * and re-encode it, either with the writer's default settings or with an explicit compression type
 * and quality. convertImageInBlackAndWhite first passes images that use more than one bit per
 * pixel through ImageProcessor.processImage, and convertImageDir runs a converter on each matching
 * file in a directory.
 */
package com.raldanix.image;

import com.raldanix.fileparser.DirectoryReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

public class ImageConverter {
	public final static String IMAGE_FORMAT_BMP = "bmp";
	public final static String IMAGE_FORMAT_JPEG = "jpg";
	public final static String IMAGE_FORMAT_GIF = "gif";
	public final static String IMAGE_FORMAT_PNG = "png";
	public final static String IMAGE_FORMAT_TIFF = "tif";

	public final static String TIFF_COMPRESSION_MODE_JPEG = "JPEG";
	public final static String TIFF_COMPRESSION_MODE_LZW = "LZW";
	public final static String TIFF_COMPRESSION_MODE_CCITT_T6 = "CCITT T.6";

	private String inputType;
	private String outputType;
	/**
	 * Snapshots of the plugin format names taken when the object is built, matched against the
	 * constructor arguments by exact string equality.
	 */
	private final String[] supportedReadFormatTypes = ImageIO
			.getReaderFormatNames();
	private final String[] supportedWriteFormatTypes = ImageIO
			.getWriterFormatNames();

	public ImageConverter(String inputType, String outputType) {
		this.inputType = inputType;
		this.outputType = outputType;
		this.imageTypeValidate();
	}

	private void imageTypeValidate() {
		if (!Arrays.asList(supportedReadFormatTypes).contains(this.inputType)) {
			throw new IllegalArgumentException("Input Format type not supported");
		}
		
		if (!Arrays.asList(supportedWriteFormatTypes).contains(this.outputType)) {
			throw new IllegalArgumentException("Output Format type not supported");
		}
		
	}

	public void convertImage(File inputFile, File outputFile)
			throws IOException {
		BufferedImage bi = ImageIO.read(inputFile);
		// ImageIO.write returns false when no writer accepts the image, which would otherwise
		// leave the caller with no output and no error.
		if (!ImageIO.write(bi, outputType, outputFile)) {
			throw new IOException("No " + outputType + " writer accepts the image");
		}

	}

	public void convertImage(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		BufferedImage bi = ImageIO.read(inputStream);
		if (!ImageIO.write(bi, outputType, outputStream)) {
			throw new IOException("No " + outputType + " writer accepts the image");
		}

	}

	/**
	 * Uses the first writer found for outputType. compressionType must be one that the writer
	 * offers, such as the TIFF constants here. The writer is disposed and the file stream closed
	 * even when the write fails.
	 */
	public void convertImage(File input, File output,
			String compressionType, float compressionQuality)
			throws IOException {

		BufferedImage bi = ImageIO.read(input);
		int pixelSize = bi.getColorModel().getPixelSize();
		System.out.println("pixelSize = " + pixelSize);

		Iterator iter = ImageIO.getImageWritersByFormatName(outputType);
		ImageWriter writer = (ImageWriter) iter.next();

		ImageWriteParam iwp = writer.getDefaultWriteParam();
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		iwp.setCompressionType(compressionType);
		iwp.setCompressionQuality(compressionQuality);

		FileImageOutputStream outputImage = new FileImageOutputStream(output);
		writer.setOutput(outputImage);

		IIOImage image = new IIOImage(bi, null, null);
		try {
			writer.write(null, image, iwp);
		} finally {
			writer.dispose();
			outputImage.close();
		}

	}
	
	public void convertImageInBlackAndWhite(File input, File output,
			String compressionType, float compressionQuality)
			throws IOException {

		BufferedImage biInput = ImageIO.read(input);
		int pixelSize = biInput.getColorModel().getPixelSize();
		System.out.println("pixelSize = " + pixelSize);
		
		BufferedImage bi;
		// A pixel size of 1 means the image is already one bit per pixel, so it is written
		// unchanged; anything larger goes through processImage first.
		if (pixelSize > 1) {
			bi = ImageProcessor.processImage(biInput);
		} else {
			bi = biInput;
		}
		
		System.out.println("------After image process----");
		System.out.println("pixelSize = " + bi.getColorModel().getPixelSize());

		Iterator iter = ImageIO.getImageWritersByFormatName(outputType);
		ImageWriter writer = (ImageWriter) iter.next();

		ImageWriteParam iwp = writer.getDefaultWriteParam();
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		iwp.setCompressionType(compressionType);
		iwp.setCompressionQuality(compressionQuality);

		FileImageOutputStream outputImage = new FileImageOutputStream(output);
		writer.setOutput(outputImage);

		IIOImage image = new IIOImage(bi, null, null);
		try {
			writer.write(null, image, iwp);
			outputImage.flush();
		} finally {
			writer.dispose();
			outputImage.close();
		}

	}
	
	
	/**
	 * Format arguments may be given as "png" or ".png". Each output name replaces the input file's
	 * extension, so "scan1.png" becomes "scan1.tif". A name with no dot has lastIndexOf return -1,
	 * giving substring(0, 0) and an output name of just "tif".
	 */
	public static void convertImageDir(String inputImageDirName,
		String outputImageDirName, String inputImageFormat, String outputImageFormat)
	throws IOException{
		
		// strip a leading dot, e.g. ".png" -> "png"
		int ix = inputImageFormat.lastIndexOf('.');
		if (ix >= 0) {
			inputImageFormat = inputImageFormat.substring(ix + 1);
		}
		
		ix = outputImageFormat.lastIndexOf('.');
		if (ix >= 0) {
			outputImageFormat = outputImageFormat.substring(ix + 1);
		}
		
		File[] inputFiles = DirectoryReader.readDir(inputImageDirName, inputImageFormat);
		
		File outputDir = new File(outputImageDirName);
		// Creates the output directory, with any missing parents, before the first file is
		// written.
		if (! outputDir.exists()) {
			outputDir.mkdirs();
		}
		
		for (File inputFile : inputFiles) {
			String outputFileName = inputFile.getName().substring
				(0, inputFile.getName().lastIndexOf(".") + 1).concat(outputImageFormat);
			// The formats are validated when the first converter is built, so an unsupported
			// format throws IllegalArgumentException at the first file. An empty input directory
			// skips validation entirely.
			ImageConverter converter = new ImageConverter(inputImageFormat, outputImageFormat);
			// The file goes inside the output directory, whether or not its name ends with a separator.
			converter.convertImage(inputFile, new File(outputDir, outputFileName));
		}
	}
	

}
