/*
 * A hand-run driver for the utility classes: main calls only the no-argument image compression
 * check, and each other method is a self-contained check that feeds fixed or passed-in values to
 * one utility and prints the result to standard output. The methods share no state and need no
 * call order. Checked exceptions are caught inside each method and printed as stack traces, so a
 * failing check never stops main.
 */
import com.raldanix.common.DateUtil;
import com.raldanix.common.StringUtil;
import com.raldanix.exception.IBBLException;
import com.raldanix.fileparser.DirectoryReader;
import com.raldanix.fileparser.TextParser;
import com.raldanix.image.ImageCompressionUtil;
import com.raldanix.image.ImageConverter;
import com.raldanix.property.IPropertyLoader;
import com.raldanix.property.IPropertyLoaderImpl;
import com.sun.org.apache.xml.internal.security.utils.JavaUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageWriteParam;

import org.apache.commons.io.FileUtils;

public class TestUtil {

	public static void main(String[] args) {
		TestUtil t = new TestUtil();
		// Only this check runs; to try another one, call it here instead, passing the paths or
		// strings it needs.
		t.testImageCompression();
		
	}

	void testDate(){
		
		Date d = DateUtil.getSystemDate(false);
		System.out.println("The Sys date is "+ d.toString());
		try {
			// With the pattern read day first, as in SimpleDateFormat notation, this string parses
			// as 9 May 2010, not 5 September.
			Date r = DateUtil.toDateWithFormat("09/05/2010", "dd/MM/yyyy");
			System.out.println("The date is "+r.toString());
		} catch (Exception e) {
			e.printStackTrace();

		}
		
				
	}
	
	void testImage(){
		String folder = "D:\\bach\\image\\perm\\20090820\\272\\png/";
		String folder1 = "D:\\bach\\image\\perm\\20090820\\272\\jpg/";
		File f = new File (folder);
		// File.list returns null if folder is not an existing directory, so the loop below needs
		// the folder to exist; the names come back without the folder part, hence the concat.
		String[] fs = f.list();
		for(String file : fs ){
			ImageConverter converter = new ImageConverter("png","jpg");
			try {
				// The output name swaps every occurrence of png for jpg in the file name, so a.png
				// becomes a.jpg in the second folder; both folder strings end in a slash so that
				// concat forms a full path.
				converter.convertImage(new File(folder.concat(file)), new File(folder1.concat(file.replace("png", "jpg"))), "JPEG", 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
		
	void testDirectoryReader(String dirName, String filter){
		try {
			TextParser reader = new TextParser(new File("c:test"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String[] files = DirectoryReader.readFileNameList(dirName, filter);
		System.out.println("The file list is: "+files.length);
	}
	
	void testTextFile(String filePath){
		TextParser txp = null;
		try {
			txp = new TextParser(new File(filePath));
			List<String> lines = txp.parseFile();
			for(String str : lines){
				System.out.println("The file list is: "+str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	void testPattern( String arg){
		
		boolean numericRs = StringUtil.isNumeric(arg);
		System.out.println("The string numeric match result is: "+numericRs);
		boolean letterRs = StringUtil.isLetter(arg);
		System.out.println("The string letter match result is: "+letterRs);
		boolean alpNumericRs = StringUtil.isAlphNumeric(arg);
		System.out.println("The string Alpha-numeric match result is: "+alpNumericRs);
		boolean emailRs = StringUtil.isEmail(arg);
		System.out.println("The string isEmailAddr result is: "+emailRs);
		
	}
	
	void testDateUtil(String dateFormat){

		Date dt = DateUtil.getSystemDate();
		String dateString = DateUtil.toStringWithFormat(dt, dateFormat);
		System.out.println("The result for dt " + dateFormat + " is :"
				+ dateString);
	}

	void testPropetyReader(){
		try {
			IPropertyLoader loader = new IPropertyLoaderImpl("test.properties");
			System.out.println("st:The bank name is : "
					+ loader.getStaticProperty("BANK_NAME"));
			System.out.println("The bank name is : "
					+ loader.getProperty("BANK_NAME"));

		} catch (IBBLException e) {
			e.printStackTrace();
		}

	}
	
	void testConvertImage(){
		ImageConverter converter = new ImageConverter("tif", "tif");
		String dir = "C:\\temp\\";
		File input = new File(dir+"c0000001c 125272689d 2130200595903c 10F.tif");
		File output = new File(dir+"compressedimage1F.tif"); 
		try {
			// CCITT T.6 is a TIFF compression scheme for two-level images, which fits a
			// black-and-white conversion.
			converter.convertImageInBlackAndWhite(input, output, "CCITT T.6", 1.0f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	void testImageCompression(String inputPath, String outputPath){
		
		File input = new File(inputPath);
		File output = new File(outputPath);
		String fileName = input.getName();
		// Worked cases: scan.png gives png, a.tar.gz gives gz, a name with no dot falls back to
		// jpg, and a name ending in a dot yields an empty format.
		int indx = fileName.lastIndexOf('.');
		String fileFormat = null;
		if(indx != -1){
			// extension without the dot, like the default below
			fileFormat = fileName.substring(indx + 1);
		}else{
			fileFormat = "jpg";
		}
		ImageCompressionUtil compressUtil = new ImageCompressionUtil();
		try {
			// MODE_EXPLICIT is the ImageWriteParam mode in which a writer applies the compression
			// quality it is given, here 0.5.
			compressUtil.compress(input, output, 0.5f, ImageWriteParam.MODE_EXPLICIT, fileFormat);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	void testImageCompression(){
		
		String fname = "c:/temp.jpg";
		String outputFileName = "c:/out.jpg";
		String fileFormat = "jpg";
		File outFile = new File(outputFileName);

			try {
				// The whole input is read into memory and compressed between byte streams; the
				// file is written only after compress returns, so a failure leaves no new output
				// file.
				byte[] bytes = JavaUtils.getBytesFromFile(fname);
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				ByteArrayOutputStream output =  new ByteArrayOutputStream();
				ImageCompressionUtil compressUtil = new ImageCompressionUtil();
				compressUtil.compress(input, output, 0.25F, ImageWriteParam.MODE_EXPLICIT, fileFormat);
				FileUtils.writeByteArrayToFile(outFile, output.toByteArray());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		
	}
}
