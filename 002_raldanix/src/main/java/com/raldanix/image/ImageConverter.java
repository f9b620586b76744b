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

/**
 * Converts images with ImageIO. Both format names are checked once, in the constructor, against
 * the names ImageIO reports; each conversion then writes in outputType.
 */
public class ImageConverter {
	public static final String IMAGE_FORMAT_BMP = "bmp";
	public static final String IMAGE_FORMAT_JPEG = "jpg";
	public static final String IMAGE_FORMAT_GIF = "gif";
	public static final String IMAGE_FORMAT_PNG = "png";
	public static final String IMAGE_FORMAT_TIFF = "tif";
	
	public static final String TIFF_COMPRESSION_MODE_JPEG  = "JPEG";
	public static final String TIFF_COMPRESSION_MODE_LZW  = "LZW";
	public static final String TIFF_COMPRESSION_MODE_CCITT_T6 = "CCITT T.6";
	
	private String inputType;
	private String outputType;
	
	/**
	 * These lists come from the ImageIO plugins registered when the instance is created, so the
	 * accepted names depend on the runtime.
	 */
	private final String[] supportedReadFormatTypes = ImageIO.getReaderFormatNames();
	private final String[] supportedWriteFormatTypes = ImageIO.getWriterFormatNames();
	
	/**
	 * 
	 * @param inputType - input format type
	 * @param outputType - output format type
	 * {@link #IMAGE_FORMAT_BMP} - bmp, IMAGE_FORMAT_GIF = "gif";
	 * {@link #IMAGE_FORMAT_JPEG} - jpg, IMAGE_FORMAT_PNG = "png";
	 * {@link #IMAGE_FORMAT_TIFF} - tif
	 */
	public ImageConverter(String inputType,String outputType){
		this.inputType = inputType;
		this.outputType = outputType;
		imageTypeValidate();
	}
	
	/**
	 * @throws IllegalArgumentException - If input or output 
	 * image format is not supported.
	 */
	private void imageTypeValidate(){
		// The check is an exact, case-sensitive match. A null or unlisted name throws
		// IllegalArgumentException here, so a converter never exists with an unsupported pair.
		if(!Arrays.asList(supportedReadFormatTypes).contains(inputType))
			throw new IllegalArgumentException("Input Format type not supported");
		if(!Arrays.asList(supportedWriteFormatTypes).contains(outputType))
			throw new IllegalArgumentException("Output Format type not supported");
	}
	
	/**
	 * Converts the input image file to another format image file.
	 * {@link #inputType} - input format type
	 * {@link #outputType} - output format type
	 * @param inputFile - input image file
	 * @param outputFile - output image file
	 * 
	 */
	public void convertImage(File inputFile,File outputFile) throws IOException {
		// ImageIO picks the reader from the file's content, not from inputType. It returns null
		// when no reader recognises the file, and ImageIO.write then throws
		// IllegalArgumentException.
		BufferedImage bi = ImageIO.read(inputFile);
		// ImageIO.write returns false, writing nothing, when no writer for outputType accepts this
		// image, such as a jpg writer for an image with alpha; that is an IOException here.
		if(!ImageIO.write(bi,outputType,outputFile))
			throw new IOException("No " + outputType + " writer accepts the image");
	}
	
	/**
	 * Converts the input image file stream to another format image file stream.
	 * {@link #inputType} - input format type
	 * {@link #outputType} - output format type
	 * @param inputStream - input image file stream
	 * @param outputStream - output image file stream
	 * 
	 */
	public void convertImage(InputStream inputStream,OutputStream outputStream) throws IOException {
		// Both streams belong to the caller and are left open.
		BufferedImage bi = ImageIO.read(inputStream);
		if(!ImageIO.write(bi,outputType,outputStream))
			throw new IOException("No " + outputType + " writer accepts the image");
	}
	
	/**
	 * Converts the input image file to output image with a compression mode & quality.
	 * {@link #outputType} - output format type
	 * @param input - input image file
	 * @param output - output image file
	 * @param compressionType
	 * 	{@link #TIFF_COMPRESSION_MODE_JPEG} - "JPEG"
	 * 	{@link #TIFF_COMPRESSION_MODE_LZW} - "LZW"
	 * @param compressionQuality - {0.0 ... 1.0}, 0 - lowest 1 - highest quality
	 * @throws IOException
	 */
	public void convertImage(File input,File output, String compressionType, float compressionQuality) 
						throws IOException {
		// pixelSize is printed for diagnostics only.
		BufferedImage bi = ImageIO.read(input);
		//Obtaining our aquired color model
		int pixelSize = bi.getColorModel().getPixelSize();
		System.out.println("pixelSize = " + pixelSize);
		//Obtaining an image writer
        Iterator iter = ImageIO.getImageWritersByFormatName(outputType);
        // The first writer registered for outputType is used. Constructor validation means at
        // least one is listed.
        ImageWriter writer = (ImageWriter) iter.next();
	    //Setting the write parameters
        ImageWriteParam iwp = writer.getDefaultWriteParam();
		// MODE_EXPLICIT must come before the type and quality setters, which throw
		// IllegalStateException otherwise. A writer that cannot compress throws
		// UnsupportedOperationException here.
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// compressionType must be one of the writer's compression type names, such as the TIFF
		// constants. Any other name throws IllegalArgumentException.
		iwp.setCompressionType(compressionType);
		// Quality outside 0.0 to 1.0 throws IllegalArgumentException.
		iwp.setCompressionQuality(compressionQuality);
		
	    //Creating the output device we'll write the image to
        FileImageOutputStream outputImage = new FileImageOutputStream(output);
        writer.setOutput(outputImage);
        //Creating an IIOImage object from the buffered image
        IIOImage image = new IIOImage( bi, null, null );
		try {
			//Writing to the stream
			writer.write(null, image, iwp);
		} finally {
			//Freeing resources
			writer.dispose();
			// The writer is disposed before the stream is closed, which releases the output file.
			outputImage.close();
		}
	}
	
	/**
	 * Converts the input image file to output image with a compression mode & quality
	 * after converting the colour image to black and white bi-coded image. 
	 * {@link #outputType} - output format type
	 * @param input - input image file
	 * @param output - output image file
	 * @param compressionType
	 * 	{@link #TIFF_COMPRESSION_MODE_JPEG} - "JPEG"
	 * 	{@link #TIFF_COMPRESSION_MODE_CCITT_T6} - "CCITT T.6"
	 * @param compressionQuality - {0.0 ... 1.0}, 0 - lowest 1 - highest quality
	 * @throws IOException
	 */
	public void convertImageInBlackAndWhite(File input,File output, String compressionType, float compressionQuality) 
						throws IOException {
		BufferedImage biInput = ImageIO.read(input);
		//Obtaining our aquired color model
		int pixelSize = biInput.getColorModel().getPixelSize();
		System.out.println("pixelSize = " + pixelSize);
		BufferedImage bi;
		// One bit per pixel means the image is already bilevel and is written unchanged. Anything
		// larger goes through ImageProcessor first.
		if(pixelSize > 1){
			// Image is coloured
			bi = ImageProcessor.processImage(biInput);
		}else{
			// Image is already black and white
			bi = biInput;
		}
		System.out.println("------After image process----");
		System.out.println("pixelSize = " + bi.getColorModel().getPixelSize());
		//Obtaining an image writer
        Iterator iter = ImageIO.getImageWritersByFormatName(outputType);
        ImageWriter writer = (ImageWriter) iter.next();
	    //Setting the write parameters
        ImageWriteParam iwp = writer.getDefaultWriteParam();
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		iwp.setCompressionType(compressionType);
		iwp.setCompressionQuality(compressionQuality);
		
	    //Creating the output device we'll write the image to
        FileImageOutputStream outputImage = new FileImageOutputStream(output);
        writer.setOutput(outputImage);
        //Creating an IIOImage object from the buffered image
        IIOImage image = new IIOImage( bi, null, null );
		try {
			//Writing to the stream
			writer.write(null, image, iwp);
			//flushing to the stream
			outputImage.flush();
		} finally {
			//Freeing resources
			writer.dispose();
			outputImage.close();
		}
	}
	
	/**
	 * Image file format conversion for all files of the input type.
	 * The "path" of the files are required here
	 * @param inputImageDirName - the input file directory
	 * @param outputImageDirName - the out file directory
	 * @param inputImageFormat
	 * @param outputImageFormat
	 * {@link #IMAGE_FORMAT_BMP} - bmp, IMAGE_FORMAT_GIF = "gif";
	 * {@link #IMAGE_FORMAT_JPEG} - jpg, IMAGE_FORMAT_PNG = "png";
	 * {@link #IMAGE_FORMAT_TIFF} - tif
	 * @throws IOException
	 */
	public static void convertImageDir(String inputImageDirName,String outputImageDirName,
			String inputImageFormat,String outputImageFormat) throws IOException{
		// Strip a leading dot, e.g. ".tif" becomes "tif"
		int ix = inputImageFormat.lastIndexOf('.');
		// lastIndexOf keeps only the text after the final dot: ".tif" and "a.b.tif" both become
		// "tif", and "tif" is unchanged.
		if(ix>=0)
			inputImageFormat = inputImageFormat.substring(ix + 1);
		ix = outputImageFormat.lastIndexOf('.');
		if(ix>=0)
			outputImageFormat = outputImageFormat.substring(ix + 1);
		//converts all file of the input type
		File[] inputFiles = DirectoryReader.readDir(inputImageDirName,inputImageFormat);
		
		//Creating the output file directory if it doesn't exist.
		File outputDir = new File(outputImageDirName);
		if(!outputDir.exists()){
			outputDir.mkdirs();
		}
		// The output name swaps the last extension: "scan.tif" gives "scan.png". A name without a
		// dot gives just "png". An empty file list creates no converter, so no validation runs.
		for (File inputFile : inputFiles) {
			//Obtaining output file name
			String outputFileName = 
				inputFile.getName().substring(0,inputFile.getName().lastIndexOf(".")+1).concat(outputImageFormat);
			// Validation happens per file, so an unsupported pair throws on the first file, after
			// the output directory already exists.
			ImageConverter converter = new ImageConverter(inputImageFormat, outputImageFormat);
			// The file goes inside the output directory: "out/" and "out" both give "out/scan.png".
			converter.convertImage(inputFile, new File(outputDir, outputFileName));
		}
	}
	
	/**
	 * Sample run that writes a TIFF as a bilevel CCITT T.6 compressed TIFF.
	 */
	public static void main(String[] args) {
		ImageConverter converter = new ImageConverter(ImageConverter.IMAGE_FORMAT_TIFF,
				ImageConverter.IMAGE_FORMAT_TIFF);
		String dir = "C:\\temp\\";
		File input = new File(dir+"c0000001c 125272689d 2130200595903c 10F.tif");
		File output = new File(dir+"compressedimage1F.tif");
		try {
			converter.convertImageInBlackAndWhite(input, output, 
					TIFF_COMPRESSION_MODE_CCITT_T6, 1.0F);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
