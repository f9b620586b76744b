/*
 * Drives FTPClientConnector against the in-process FtpServer extension, starting from one known
 * file. It downloads and uploads bytes, renames and deletes, creates folders, moves the working
 * folder, and lists entries by name, by file and by type, then disconnects. A refused login is
 * checked separately.
 */
package com.raldanix.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.raldanix.exception.IBBLException;

class FTPClientConnectorTest {

	/**
	 * The field is static, so one server is shared by every test of the class.
	 */
	@RegisterExtension
	static FtpServer server = new FtpServer();

	@TempDir
	File dir;

	@Test
	void transfersBytesUnchangedAndManagesFolders() throws Exception {
		// Serving publishes FtpServer.DATA at this path; the download below must match those bytes
		// exactly.
		FtpServer.serve("/served.bin");
		FTPClientConnector ftp = new FTPClientConnector("localhost", "user", "secret");
		File local = new File(dir, "local.bin");
		assertTrue(ftp.download("/served.bin", local.getPath()));
		assertArrayEquals(FtpServer.DATA, Files.readAllBytes(local.toPath()));
		assertTrue(ftp.upload("/up.bin", local.getPath()));
		assertArrayEquals(FtpServer.DATA, FtpServer.stored("/up.bin"));

		assertTrue(ftp.rename("/up.bin", "/moved.bin"));
		assertTrue(ftp.deleteFile("/served.bin"));
		// The second delete returns false because the file is already gone.
		assertFalse(ftp.deleteFile("/served.bin"));
		assertTrue(ftp.upload("/moved.bin", local.getPath()));
		assertTrue(ftp.mkdir("/docs"));
		// Creating a folder that already exists returns false.
		assertFalse(ftp.mkdir("/docs"));
		ftp.mkdirs("/a/b/c");
		// After mkdirs the working folder is the deepest folder it made.
		assertEquals("/a/b/c", ftp.printWorkingDirectory());
		assertTrue(ftp.changeWorkingDirectory("/a"));
		// With no argument, listDirectory lists the working folder and gives bare names; /a holds
		// only the folder b.
		assertEquals(Arrays.asList("b"), Arrays.asList(ftp.listDirectory()));
		// /a holds a folder but no files, so both file listings are empty.
		assertTrue(ftp.listFilenames().isEmpty());
		assertTrue(ftp.listFiles().isEmpty());
		assertTrue(ftp.changeWorkingDirectory("/"));
		assertEquals("/", ftp.printWorkingDirectory());

		List<String> all = Arrays.asList(ftp.listDirectory("/"));
		assertTrue(all.containsAll(Arrays.asList("moved.bin", "docs", "a")), all.toString());
		assertEquals(Arrays.asList("moved.bin"), ftp.listFilenames());
		assertEquals(Arrays.asList("moved.bin"), ftp.listFilenames("/"));
		// The uploaded copy's listed size equals the length of the served data.
		assertEquals(FtpServer.DATA.length, ftp.listFiles("/").get(0).getSize());
		assertEquals("moved.bin", ftp.listFiles().get(0).getName());
		Map<?, ?> byType = ftp.dirList("/");
		assertEquals(Arrays.asList("moved.bin"), byType.get(FTPFile.FILE_TYPE));
		// The two folders, docs and a, make up the directory group of the type map.
		assertEquals(2, ((List<?>) byType.get(FTPFile.DIRECTORY_TYPE)).size());
		ftp.closeConnection();
		// Closing disconnects the underlying FTP client, so later calls need a new connector.
		assertFalse(ftp.getFtpClient().isConnected());
	}

	@Test
	void refusedLoginIsAnIBBLException() {
		// The constructor logs in right away, so a wrong password fails there as an IBBLException.
		assertThrows(IBBLException.class, () -> new FTPClientConnector("localhost", "user", "wrong"));
	}
}
