/*
 * Shared string constants for image format names and TIFF compression types, holding the same
 * values as ImageConverter's; ImageCompressionUtil uses the JPEG one as its fallback format.
 */
package com.raldanix.image;

public class ImageDictionary {
	public final static String IMAGE_FORMAT_BMP = "bmp";
	public final static String IMAGE_FORMAT_JPEG = "jpg";
	public final static String IMAGE_FORMAT_GIF = "gif";
	public final static String IMAGE_FORMAT_PNG = "png";
	public final static String IMAGE_FORMAT_TIFF = "tif";

	public final static String TIFF_COMPRESSION_MODE_JPEG = "JPEG";
	public final static String TIFF_COMPRESSION_MODE_LZW = "LZW";
	public final static String TIFF_COMPRESSION_MODE_CCITT_T6 = "CCITT T.6";	
}
