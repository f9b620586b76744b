/*
 * Wraps one Apache Commons Net FTPClient that the constructor connects and logs in, so every other
 * method works on that live, logged-in session. Transfers run in binary mode over passive data
 * connections, and the listing methods either pass the server's name list through unchanged or
 * filter listFiles results down to plain files. The server-side working directory is shared state:
 * mkdirs and changeWorkingDirectory move it, and the no-argument listings read it. Construct first
 * and call closeConnection last.
 */
package com.raldanix.ftp;

import com.raldanix.exception.IBBLException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClientConnector {
	private static Log log = LogFactory.getLog(IBBLException.class);
	
	/**
	 * Used both as the regex character class in split and as the joiner when mkdirs builds
	 * absolute paths.
	 */
	public static final String FTP_DIRECTORY_SEPARATOR = "/";

	private String server = null;
	private String username = null;
	private String pwd = null;
	private FTPClient ftpClient;
	
	
	/**
	 * Connects, then logs in; either failure ends in an IBBLException, so a constructed instance
	 * has always passed both steps.
	 */
	public FTPClientConnector(String server, String username, String pwd)
	throws IBBLException {
		
		this.server = server;
		this.username = username;
		this.pwd = pwd;
		
		this.ftpClient = new FTPClient();
		try {
			this.ftpClient.connect(this.server);
			log.debug("FTP Connection achieved");
		} catch (IOException ioe) {
			log.error("Connect to FTP server failed : " + server + "/"
					+ username);
			log.error(ioe);
			
			throw new IBBLException("Connect to FTP server failed!");
		}
		
		try {
			if (!this.ftpClient.login(this.username, this.pwd)) {
				// A refused login (false rather than an exception) still leaves the socket open,
				// so it is closed before the exception is thrown.
				this.ftpClient.disconnect();
				throw new IBBLException("login to FTP server failed!");
			}
		} catch (IOException ioe) {
			log.error("Login to FTP server failed : " + server + "/"
					+ username);
			log.error(ioe);

			// Disconnect errors are swallowed so that the login failure is the one reported.
			try {
				this.ftpClient.disconnect();
			} catch (IOException ignored) {
			}
			throw new IBBLException("login to FTP server failed!");
		}

	}
	
	
	/**
	 * The local file is created or truncated before the transfer starts, so a false return (server
	 * refused the file) can still leave an empty local file behind. The stream is closed in the
	 * finally block even when retrieveFile throws.
	 */
	public boolean download(String remoteFilename, String localFilename) 
	throws Exception {
		
		log.debug("downloading file: "+remoteFilename);
		
		// Binary type keeps the bytes exactly as stored, with no line-ending translation. Passive
		// mode must be set before the data connection that retrieveFile opens.
		this.ftpClient.enterLocalPassiveMode();
		this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		FileOutputStream out = new FileOutputStream(localFilename);
		boolean isDL;
		try {
			isDL = this.ftpClient.retrieveFile(remoteFilename, out);
			log.debug("downloaded to: "+localFilename);
			
			out.flush();
		} finally {
			out.close();
		}
		
		return isDL;
	}

	
	/**
	 * Opens the local file before talking to the server, so a missing local file throws before any
	 * FTP command is sent. Returns storeFile's result, or false when the NOOP reply is not a
	 * positive completion.
	 */
	public boolean upload(String remoteFilename, String localFilename)
	throws Exception {
		
		boolean isStore = false;
		
		FileInputStream in = new FileInputStream(localFilename);
		try {
			// Asks the server now, so that the reply read is not that of an earlier command, such as
			// a failed delete. A non-positive reply disconnects the client, so later calls on this
			// instance have no connection.
			this.ftpClient.sendNoOp();
			int reply = this.ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				this.ftpClient.disconnect();
				System.err.println("FTP server refused connection.");
				
				return isStore;
			}
			
			log.debug("Uploading file: " + localFilename);

			this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			this.ftpClient.enterLocalPassiveMode();
			isStore = this.ftpClient.storeFile(remoteFilename, in);
		} finally {
			in.close();
		}
		log.debug("Uploaded to: " + remoteFilename);

		return isStore;
	}
	
	
	public boolean rename(String from, String to)
	throws IOException {
	    return this.ftpClient.rename(from, to);
	}
	
	
	public boolean deleteFile(String fileWithPath) 
	throws IOException {
		return this.ftpClient.deleteFile(fileWithPath);
	}
	

	
	/**
	 * Groups entry names by their FTPFile type code, boxed to Integer keys, each mapped to a
	 * Vector of names in listing order. Example: a (file), b (directory), c (file) gives
	 * {FILE_TYPE: [a, c], DIRECTORY_TYPE: [b]}.
	 */
	public Map dirList(String directory) throws IBBLException {
		FTPFile[] files = null;
		try {
			files = this.ftpClient.listFiles(directory);
		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access directory: "+directory);
		}
		Map fileList = new HashMap();
		
		for (FTPFile file : files) {
			// The new Vector is stored only when this type has not been seen yet; otherwise the
			// existing one is fetched and appended to.
			java.util.Vector fileNames = new java.util.Vector();
			Set keys = fileList.keySet();
			if (! keys.contains(file.getType())) {
				fileNames.add(file.getName());
				fileList.put(file.getType(), fileNames);
			}
			else {
				fileNames = (Vector)fileList.get(file.getType());
				fileNames.add(file.getName());
			}
		}
		
		return fileList;
	}
	
	
	/**
	 * Returns the server's name list as is, with no filtering by type, so directories appear
	 * alongside files.
	 */
	public String[] listDirectory(String directory) throws IBBLException {
		this.ftpClient.enterLocalPassiveMode();
		try {
			return this.ftpClient.listNames(directory);
			
		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access directory: " + directory);
		}
	}
	
	
	public String[] listDirectory() throws IBBLException {
		this.ftpClient.enterLocalPassiveMode();
		try {
			return this.ftpClient.listNames();

		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access default directory.");
		}
	}

	
	/**
	 * Lists the current working directory and keeps only FILE_TYPE entries, dropping directories
	 * and symbolic links. A null or empty listing gives an empty list, not null.
	 */
	public List<String> listFilenames() throws IBBLException {
		this.ftpClient.enterLocalPassiveMode();
		FTPFile[] files = new FTPFile[0];
		try {
			files = this.ftpClient.listFiles();
		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access default directory");
		}

		List<String> fileList = new java.util.ArrayList<String>();
		if (files != null && files.length > 0) {
			for (FTPFile file : files) {
				if (file.getType() == FTPFile.FILE_TYPE) {
					fileList.add(file.getName());
				}
			}
		}
		
		return fileList;
	}

	
	/**
	 * Same as the no-argument form, but lists the given directory.
	 */
	public List<String> listFilenames(String directory) throws IBBLException {
		this.ftpClient.enterLocalPassiveMode();
		FTPFile[] files = new FTPFile[0];
		try {
			files = this.ftpClient.listFiles(directory);
		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access directory: " + directory);
		}

		List<String> fileList = new java.util.ArrayList<String>();
		if (files != null && files.length > 0) {
			for (FTPFile file : files) {
				if (file.getType() == FTPFile.FILE_TYPE) {
					fileList.add(file.getName());
				}
			}
		}

		return fileList;
	}
	
	
	
	/**
	 * Same file-only filter as listFilenames, but it keeps the FTPFile objects, so size and
	 * timestamp stay available.
	 */
	public List<FTPFile> listFiles(String directory) throws IBBLException {
		this.ftpClient.enterLocalPassiveMode();
		FTPFile[] files = null;
		try {
			files = this.ftpClient.listFiles(directory);
		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access directory: " + directory);
		}
		
		List<FTPFile> fileList = new java.util.ArrayList<FTPFile>();
		if (files != null && files.length > 0) {
			for (FTPFile file : files) {
				if (file.getType() == FTPFile.FILE_TYPE) {
					fileList.add(file);
				}
			}
		}

		return fileList;
	}

	
	
	public List<FTPFile> listFiles() throws IBBLException {
		this.ftpClient.enterLocalPassiveMode();
		FTPFile[] files = null;
		try {
			files = this.ftpClient.listFiles();
		} catch (IOException ioe) {
			log.error(ioe);
			throw new IBBLException("Failed to access default directory.");
		}
		
		List<FTPFile> fileList = new java.util.ArrayList<FTPFile>();
		if (files != null && files.length > 0) {
			for (FTPFile file : files) {
				if (file.getType() == FTPFile.FILE_TYPE) {
					fileList.add(file);
				}
			}
		}

		return fileList;
	}
	
	
	/**
	 * Creates one level only; the parent must already exist, and a refusal comes back as false.
	 */
	public boolean mkdir(String pathName) 
	throws IOException {
		return this.ftpClient.makeDirectory(pathName);
	}
	
	
	/**
	 * Starts at the root, so pathName is read as absolute, with or without its leading "/". "/a/b"
	 * and "a/b" both split, behind a leading "/", to ["", "a", "b"], and the loop starts at index 1
	 * to skip the leading empty element. makeDirectory results are ignored, so directories that
	 * already exist are simply entered. Leaves the working directory at the deepest level.
	 */
	public void mkdirs(String pathName)
	throws IOException {
		
		this.ftpClient.changeWorkingDirectory(FTP_DIRECTORY_SEPARATOR);
		List<String> alist = split(FTP_DIRECTORY_SEPARATOR + pathName);
		
		StringBuffer cwd = new StringBuffer();
		for (int i = 1; i < alist.size(); i++) {
			// Created relative to the current directory, which the previous iteration left at the
			// parent level.
			this.ftpClient.makeDirectory(alist.get(i));
			cwd.append(FTP_DIRECTORY_SEPARATOR).append(alist.get(i));
			this.ftpClient.changeWorkingDirectory(cwd.toString());			
		}
			
	}

	
	/**
	 * The regex "[/]+" treats runs of slashes as one. A leading slash yields a leading empty
	 * string, and String.split drops trailing empty strings. Example: "//a//b/" gives ["", "a",
	 * "b"]. The result is a fixed-size Arrays.asList view, so add and remove throw.
	 */
	public List<String> split(String str) {
		List<String> alist = null;
		
		Pattern p = Pattern.compile("["
				+ FTP_DIRECTORY_SEPARATOR + "]+");
		String[] result = p.split(str);
		alist = Arrays.asList(result);
		
		return alist;
	}
	
	
	public String printWorkingDirectory() 
	throws IOException {
		return this.ftpClient.printWorkingDirectory();
	}
	

	
	public boolean changeWorkingDirectory(String directory) 
	throws IOException {
		return this.ftpClient.changeWorkingDirectory(directory);
	}
	
	
	/**
	 * Logout sends QUIT over the still-open control connection, so it must come before disconnect,
	 * which runs even when the logout fails.
	 */
	public void closeConnection() 
	throws IOException {
		try {
			this.ftpClient.logout();
		} finally {
			this.ftpClient.disconnect();
		}
	}


	/**
	 * Exposes the shared client; calls made on it change the connection, mode and working
	 * directory that this class's methods rely on.
	 */
	public FTPClient getFtpClient() {
		return ftpClient;
	}
	
}
