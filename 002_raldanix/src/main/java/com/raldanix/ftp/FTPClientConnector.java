/*
 * Wraps an Apache Commons Net FTPClient, with one logged-in connection per instance, and offers
 * transfers, listings, renames, deletes and directory creation on it. getInstance stores the
 * server and credentials in static fields that the private constructor reads to connect and log
 * in, so getInstance is the only way to build an instance. Listing and transfer methods put the
 * client in local passive mode before opening a data connection. mkdirs and changeWorkingDirectory
 * move the server-side working directory that later relative paths resolve against.
 * closeConnection logs out and disconnects, after which the instance cannot be reused.
 */
package com.raldanix.ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The class creates a connection to the FTP server and initiates FTP operations 
 * 
 *
 */
public class FTPClientConnector {
	public static final String FTP_DIRECTORY_SEPARATOR = "/";
	
	/**
	 * These are shared by all instances and overwritten by each getInstance call; only the
	 * constructor reads them.
	 */
	private static String server = null;
	private static String username = null;
	private static String pwd = null;
			
	/** The connection of this instance; each getInstance opens one of its own. */
	private FTPClient ftpClient;
	
	private FTPClientConnector() throws Exception {
		ftpClient = new FTPClient();	

		ftpClient.connect(server);
		
		// A failed login disconnects before throwing, so no half-open connection stays behind.
		if(!ftpClient.login(username, pwd)) {
			ftpClient.disconnect();
			throw new Exception("login to FTP server failed!");
		}
	}
		
	public static FTPClientConnector getInstance(String serverAddress, String user, String code) throws Exception {
		server = serverAddress;
		username = user;
		pwd = code;
			
		return new FTPClientConnector();
	}
	
	/**
	 * Downloads a file from FTP server
	 * 
	 * @param remoteFilename
	 * The path with file name as in the FTP server
	 * @param localFilename
	 * The local file the content is written to
	 * 
	 * @return boolean
	 * Returns <i>true</i> if download is successful, <i>false</i> otherwise
	 * 
	 * @throws Exception
	 */
	public boolean download(String remoteFilename, String localFilename) throws Exception {
		ftpClient.enterLocalPassiveMode();
		// Binary type passes bytes through unchanged, where ASCII type can rewrite line endings.
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		
		// The local file is created or truncated before the transfer, so it exists, possibly
		// empty, even when retrieveFile returns false.
		FileOutputStream out = new FileOutputStream(localFilename);
		
		boolean isDL;
		try {
			isDL = ftpClient.retrieveFile(remoteFilename, out);

			out.flush();
		} finally {
			out.close();
		}
		
		return isDL;
	}
	
	public boolean upload(String remoteFilename, String localFilename) throws Exception { 
		boolean isStore = false;	
		
		FileInputStream in = new FileInputStream(localFilename);		
		
		try {
			// asks the server now, so the reply read is not that of an earlier command, such as a
			// failed delete
			ftpClient.sendNoOp();
			int r = ftpClient.getReplyCode();
			
			// On a refused NOOP the connection is closed and false is returned, so the instance
			// must be replaced through getInstance before further use.
			if (!FTPReply.isPositiveCompletion(r)) { 
				  ftpClient.disconnect();
				  System.err.println("FTP server refused connection.");
				  return isStore;
			}
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			ftpClient.enterLocalPassiveMode();
			
			isStore = ftpClient.storeFile(remoteFilename, in);
		} finally {
			in.close();
		}
		
		return isStore;
	}	
	
	public boolean rename(String from, String to) throws IOException {
		
		boolean sucess = ftpClient.rename(from, to);
		
		return sucess;
	}
	
	public boolean deleteFile(String fileWithPath) throws IOException {
		boolean success = ftpClient.deleteFile(fileWithPath);
		
		return success;
	}
	
	/**
	 * Groups entry names by their FTPFile type code. For example, a.txt, sub and b.txt give
	 * {FILE_TYPE: [a.txt, b.txt], DIRECTORY_TYPE: [sub]}. Unlike the other listings it does not
	 * set passive mode itself, so it uses whatever mode the client last had.
	 */
	public Map dirList(String directory) throws Exception{
		FTPFile[] files = ftpClient.listFiles(directory);
		Map fileList = new HashMap();
		
		for(FTPFile file:files){
			Vector filenames = new Vector();
			Set keys = fileList.keySet();
			if(!keys.contains(file.getType())) {
				filenames.add(file.getName());
				fileList.put(file.getType(), filenames);
			} else {
				filenames = (Vector) fileList.get(file.getType());
				filenames.add(file.getName());
			}
		}
		
		return fileList;
	}	
	
	public String[] listDirectory(String directory) throws Exception {
		ftpClient.enterLocalPassiveMode(); //enter local passive mode
		
		return ftpClient.listNames(directory);
	}
	
	public String[] listDirectory() throws Exception {
		ftpClient.enterLocalPassiveMode(); //enter local passive mode
		
		return ftpClient.listNames();
	}
	
	public List<String> listFilenames() throws Exception {		
		ftpClient.enterLocalPassiveMode();
		FTPFile[] fileList = ftpClient.listFiles();
		FTPFile file;
		List<String> fileNames = new ArrayList<String>();
		if(fileList != null && fileList.length > 0) {			
			for(int i=0; i<fileList.length; i++) {
				file = fileList[i];
				// Only plain files are kept; directories, symbolic links and entries of unknown
				// type are left out.
				if(file.getType() == FTPFile.FILE_TYPE) {
					fileNames.add(file.getName());
				}
			}					
		}		
		return fileNames;
	}
	
	public List<String> listFilenames(String directory) throws Exception {		
		ftpClient.enterLocalPassiveMode();
		FTPFile[] fileList = ftpClient.listFiles(directory);
		FTPFile file;
		List<String> fileNames = new ArrayList<String>();
		if(fileList != null && fileList.length > 0) {			
			for(int i=0; i<fileList.length; i++) {
				file = fileList[i];
				if(file.getType() == FTPFile.FILE_TYPE) {
					fileNames.add(file.getName());
				}
			}					
		}		
		return fileNames;
	}
	
	/**
	 * Filters like listFilenames but keeps the FTPFile entries, so details such as size stay
	 * available.
	 */
	public List<FTPFile> listFiles(String directory) throws Exception {
		ftpClient.enterLocalPassiveMode();
		FTPFile[] fileList = ftpClient.listFiles(directory);
		FTPFile file;
		List<FTPFile> fileNames = new ArrayList<FTPFile>();
		if(fileList != null && fileList.length > 0) {			
			for(int i=0; i<fileList.length; i++) {
				file = fileList[i];
				if(file.getType() == FTPFile.FILE_TYPE) {
					fileNames.add(file);
				}
			}					
		}		
		return fileNames;
	}
	
	public List<FTPFile> listFiles() throws Exception {
		ftpClient.enterLocalPassiveMode();
		FTPFile[] fileList = ftpClient.listFiles();
		FTPFile file;
		List<FTPFile> fileNames = new ArrayList<FTPFile>();
		if(fileList != null && fileList.length > 0) {			
			for(int i=0; i<fileList.length; i++) {
				file = fileList[i];
				if(file.getType() == FTPFile.FILE_TYPE) {
					fileNames.add(file);
				}
			}					
		}		
		return fileNames;
	}
	
	public boolean mkdir(String pathName) throws IOException {
		boolean isDirCreated = ftpClient.makeDirectory(pathName);
		
		return isDirCreated;
	}
	
	/**
	 * For example, "a/b" creates /a and then /a/b and leaves the working directory at /a/b.
	 * makeDirectory's result is not used, so a level that already exists does not stop the walk.
	 */
	public void mkdirs(String pathName) throws IOException {
		ftpClient.changeWorkingDirectory(FTP_DIRECTORY_SEPARATOR);
		
		// a leading separator is put before the path, so "a/b" is read from the root as "/a/b" is
		List<String> alist = split(FTP_DIRECTORY_SEPARATOR + pathName);
		StringBuffer cwd = new StringBuffer();
		// the first element is skipped, as it is empty for a path starting with the separator
		for(int i=1; i<alist.size(); i++) {			
			ftpClient.makeDirectory(alist.get(i));
			cwd.append(FTP_DIRECTORY_SEPARATOR).append(alist.get(i));
			ftpClient.changeWorkingDirectory(cwd.toString());
		}
					
	}	
	
	public List<String> split(String str) {
		List<String> alist = null;		
						
		// Runs of separators count as one and trailing empty parts are dropped, so "/a//b/" gives
		// ["", "a", "b"]. The list from Arrays.asList has a fixed size.
		Pattern p = Pattern.compile("[" + FTP_DIRECTORY_SEPARATOR + "]+");
		String[] result = p.split(str);
		
		alist = Arrays.asList(result);

		return alist;
	}
	
	public String printWorkingDirectory() throws IOException{		
		return ftpClient.printWorkingDirectory();				
	}
	
	public boolean changeWorkingDirectory(String directory) throws IOException {
		boolean isSuccess = ftpClient.changeWorkingDirectory(directory);
		
		return isSuccess;
	}
	
	/**
	 * disconnect is called even when logout throws.
	 */
	public void closeConnection() throws IOException {			
		try {
			ftpClient.logout();		
		} finally {
			ftpClient.disconnect();
		}
	}
	
	/**
	 * Changes made directly on the returned client, such as its mode or working directory, carry
	 * over to later calls on this connector.
	 */
	public org.apache.commons.net.ftp.FTPClient getFtpClient() {
		return ftpClient;
	}
}
