/*
 * Static helpers that copy bytes between files and streams and move images between files and URLs.
 * Bytes are read either into a growing byte[] or one at a time into a list of Byte objects. The
 * writeFile overloads put those forms back on disk and return false without writing for null
 * input, and also for empty input in the list and Byte[] forms. The writeImage overloads decode an
 * image with ImageIO, pick an output format, and write it to a file or send it over a URL
 * connection. They return false when the source cannot be decoded.
 */
package com.raldanix.fileupload;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class FileUploader {
	public static boolean writeFile(String filePath, byte[] byteArray) throws IOException {
		boolean result = false;
		
		if(byteArray == null) {
			return result;
		}
		
		File file = null;
		FileOutputStream fo = null;
				
		file = new File(filePath);
		
		// Any file already at the path is removed before the stream creates it again.
		file.delete();
		
		fo = new FileOutputStream(filePath);
		
		fo.write(byteArray);
		
		fo.flush();
		
		fo.close();
		
		byteArray = null;
		
		fo = null;
		
		result = true;
		
		return result;
	}
	
	public static boolean writeFile(String srcFile, String destFile) throws IOException {
		boolean result = false;
		
		// readByteList returns an ArrayList<Byte>, so this call goes to the list overload. A null
		// or empty source path, or an empty source file, gives false and creates no destination
		// file.
		result = writeFile(destFile, readByteList(srcFile));
		
		return result;
	}
	
	public static byte[] read(String filePath) throws IOException {
		byte[] bArray = null;
		
		if(filePath == null || (filePath != null && filePath.equals(""))) return null;
		
		bArray = new byte[8192];
		
		File f = new File(filePath);
		FileInputStream inStream = null;
		
		inStream = new FileInputStream(f);
		
		int bytesRead = 0;
		int count = 0;
		
		try {
			while((bytesRead = inStream.read()) != -1) {
				bArray[count] = (byte) bytesRead;
				
				count++;
				
				// a full buffer grows, so a file of any size is read whole
				if(count == bArray.length) {
					bArray = Arrays.copyOf(bArray, count * 2);
				}
			}
		} finally {
			inStream.close();
		}
		
		// The buffer is trimmed to the bytes read. A 10000-byte file grows the buffer from 8192 to
		// 16384 slots and returns 10000 bytes; an empty file returns an empty array.
		return Arrays.copyOf(bArray, count);
	}
	
	public static ArrayList<Byte> readByteList(String filePath) throws IOException {				
		ArrayList<Byte> list = null;
				
		if(filePath == null || (filePath != null && filePath.equals(""))) return null;
		
		FileInputStream inputStream = new FileInputStream(new File(filePath));
		
		list = readByteList(inputStream);
		
		inputStream.close();

		return list;
	}
	
	/**
	 * Reads to the end of the stream without closing it; the caller owns the stream.
	 */
	public static ArrayList<Byte> readByteList(InputStream inputStream) throws IOException {
		ArrayList<Byte> list = new ArrayList<Byte>();	
		
		int bytesRead = 0;
		
		while((bytesRead = inputStream.read()) != -1) {								
			Byte b = new Byte((byte) bytesRead);				

			list.add(b);
		}
		
		return list;
	}
	
	/**
	 * A null stream gives null; otherwise the stream is read to its end and left open for the
	 * caller.
	 */
	public static Byte[] readByteArray(InputStream inputStream) throws IOException {
		Byte[] byteArray = null;
		
		if(inputStream == null) return null;
		
		ArrayList byteList= readByteList(inputStream);
		
		int size = byteList.size();
		
		byteArray = new Byte[size];
		
		byteList.toArray(byteArray);
		
		return byteArray;
	}
	
	
	public static Byte[] readByteArray(String filePath) throws IOException {
		Byte[] byteArray = null;
		ArrayList<Byte> list = null;
				
		FileInputStream inputStream = new FileInputStream(new File(filePath));		
		
		list = readByteList(inputStream);
		
		inputStream.close();
		
		int size = list.size();
		
		byteArray = new Byte[size];
		
		list.toArray(byteArray);
		
		return byteArray;
	}
	
	public static boolean writeFile(String filePath, ArrayList<Byte> byteObjList) throws IOException {
		boolean result = false;
		
		// An empty list returns false before the file is opened, so no empty file is created.
		if(byteObjList == null || (byteObjList != null && byteObjList.size() == 0)) return result;
		
		FileOutputStream fo = null;

		fo = new FileOutputStream(filePath);
		
		int size = byteObjList.size();
		
		for(int i=0; i<size; i++) {			
			Byte b = byteObjList.get(i);
			
			fo.write(b.byteValue());
		}
		fo.flush();
		
		fo.close();
		
		result = true;
		
		return result;
	}
	
	public static boolean writeFile(String filePath, Byte[] byteArray) throws IOException {
		boolean result = false;
		
		if(byteArray == null || (byteArray != null && byteArray.length == 0)) return result;
		
		FileOutputStream fo = null;

		fo = new FileOutputStream(filePath);
		
		int size = byteArray.length;
		
		for(int i=0; i<size; i++) {			
			Byte b = byteArray[i];
			
			fo.write(b.byteValue());
		}
		fo.flush();
		
		fo.close();
		
		result = true;
		
		return result;
	}
	
	public static boolean writeImage(URL url, String writeFilePathWithName) throws IOException {
		boolean result = false;

		BufferedImage buffImage = ImageIO.read(url);
		
		if(buffImage == null) return result;
		
		// The format comes from the destination name, so "out/pic.png" writes PNG. ImageIO.write
		// returns false when no writer handles that name, and that result is passed on.
		String fileExtn = getFileExtension(writeFilePathWithName);
		
		File output = new File(writeFilePathWithName);
		
		result = ImageIO.write(buffImage, fileExtn, output);
			
		return result;
	}
	
	public static boolean writeImage(URL readURL, URI writeURI) throws IOException {
		boolean result = false;

		BufferedImage buffImage = ImageIO.read(readURL);
		
		if(buffImage == null) return result;
		
		// new File(URI) needs an absolute file: URI, and the image is always written as JPEG
		// whatever name the URI ends in.
		File output = new File(writeURI);
		
		result = ImageIO.write(buffImage, "jpg", output);
			
		return result;
	}
	
	public static boolean writeImage(URL readURL, URL writeURL) throws IOException {
		boolean result = false;

		BufferedImage buffImage = ImageIO.read(readURL);
		
		if(buffImage == null) return result;
		
		URLConnection connection = writeURL.openConnection();
		
		// Output must be enabled before getOutputStream. For an HTTP URL this also turns the
		// request into a POST that carries the image bytes.
		connection.setDoOutput(true);
				
		OutputStream os = connection.getOutputStream();
		
		result = ImageIO.write(buffImage, "jpg", os);
				
		os.flush();
		
		os.close();
		
		// An HTTP request goes out only when its response is asked for
		if(connection instanceof HttpURLConnection) {
			// Any status of 300 or above, redirects included, turns a successful encode into
			// false.
			result = result && ((HttpURLConnection) connection).getResponseCode() < 300;
		}
						
		return result;
	}
	
	public static boolean writeImage(URL readURL, String fileExtension, String writeFilePathWithName) throws IOException {
		boolean result = false;

		BufferedImage buffImage = ImageIO.read(readURL);
		
		if(buffImage == null) return result;
		
		File output = new File(writeFilePathWithName);
		
		result = ImageIO.write(buffImage, fileExtension, output);
			
		return result;
	}
	
	public static boolean writeImage(String sourcePathWithFileName, URL writeURL) throws IOException {
		boolean result = false;
		
		if(sourcePathWithFileName == null) throw new IOException("Source File path not found");
		if(writeURL == null) throw new IOException("Write URL not found");
		
		BufferedImage buffImage = ImageIO.read(new File(sourcePathWithFileName));
		
		// The upload format follows the source file's extension, so a .png source is sent as PNG.
		String fileExtension = getFileExtension(sourcePathWithFileName);
		
		URLConnection connection = writeURL.openConnection();
		
		connection.setDoOutput(true);
				
		OutputStream os = connection.getOutputStream();
		
		result = ImageIO.write(buffImage, fileExtension, os);
		
		os.flush();
		
		os.close();
		
		// An HTTP request goes out only when its response is asked for
		if(connection instanceof HttpURLConnection) {
			result = result && ((HttpURLConnection) connection).getResponseCode() < 300;
		}
		
		return result;
	}
	
	public static String getFileExtension(String filePath) throws StringIndexOutOfBoundsException {
		String fileExtension = null;
		
		if(filePath == null) return fileExtension;
		
		int index = filePath.lastIndexOf('.');
		// a name with no dot, even in a folder whose name has one, has no extension
		if(index <= filePath.lastIndexOf('/')) return "";
		
		try {
			// Takes everything after the last dot: "dir/photo.tar.gz" gives "gz" and "photo."
			// gives an empty string. Only '/' is checked as a folder separator.
			fileExtension = filePath.substring(index + 1, filePath.length());
		} catch(StringIndexOutOfBoundsException siobe) {
			siobe.printStackTrace();
			throw siobe;
		}
		
		return fileExtension;
	}
}
