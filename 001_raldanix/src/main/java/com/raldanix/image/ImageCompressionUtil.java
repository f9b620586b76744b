/*
 * Re-encodes an image with explicit writer compression settings. The image is decoded with
 * ImageIO, and the first registered writer for the format name encodes it with the given mode and
 * quality applied to that writer's default parameters. The File overload only opens streams and
 * delegates to the stream overload.
 */
package com.raldanix.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class ImageCompressionUtil{
	/**
	 * The opened file streams are handed to the stream overload, which closes them after writing;
	 * they are closed here too when it throws.
	 */
	public void compress(File imageFile, File compressedImageFile,
			float compressionQuality, int compressionMode, String imageFormat)
			throws IOException {

		InputStream is = new FileInputStream(imageFile);
		OutputStream os = new FileOutputStream(compressedImageFile);

		try {
			compress(is, os, compressionQuality, compressionMode, imageFormat);
		} finally {
			is.close();
			os.close();
		}
	}

	/**
	 * Closes both streams it is given, so callers must not use them again afterwards. Fails with
	 * IllegalStateException when no writer matches imageFormat.
	 */
	public void compress(InputStream inputStream, OutputStream outputStream,
			float compressionQuality, int compressionMode, String imageFormat)
			throws IOException {

		BufferedImage image = ImageIO.read(inputStream);

		final Iterator<ImageWriter> writers = ImageIO
				.getImageWritersByFormatName(imageFormat);
		if (!writers.hasNext()) {
			throw new IllegalStateException("No writers found");
		}
		final ImageWriter writer = writers.next();

		ImageOutputStream ios = ImageIO.createImageOutputStream(outputStream);
		writer.setOutput(ios);

		final ImageWriteParam param = writer.getDefaultWriteParam();
		// The mode must be set first: the ImageWriteParam contract allows setCompressionQuality,
		// with a value from 0 to 1, only when the mode is MODE_EXPLICIT.
		param.setCompressionMode(compressionMode);
		param.setCompressionQuality(compressionQuality);

		writer.write(null, new IIOImage(image, null, null), param);
		// The image stream hands what it still holds to outputStream as it closes, so it closes first.
		ios.close();
		inputStream.close();
		outputStream.close();
		writer.dispose();
	}
	
	/**
	 * The format is taken from the text after the last dot, so "scan.png" gives "png". A name with
	 * no dot falls back to the JPEG constant, and the image is written at quality 0.5.
	 */
	void testImageCompression(String inputPath, String outputPath) {
    	File input = new File(inputPath);
    	File output = new File(outputPath);
    	String fileName = input.getName();
    	int indx = fileName.lastIndexOf('.');
    	String fileFormat = null;
    	if (indx != -1) {
    		fileFormat = fileName.substring(indx + 1);
    	}
    	else {
    		fileFormat = ImageDictionary.IMAGE_FORMAT_JPEG;
    	}
    	ImageCompressionUtil compressUtil = new ImageCompressionUtil();
        try {
        	compressUtil.compress(input, output, 0.5F, ImageWriteParam.MODE_EXPLICIT, fileFormat);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
