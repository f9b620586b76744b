package com.raldanix.ftp;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * An FTP server on port 21 with the user "user", password "secret", whose folder is the root.
 * Registered as a static extension, it runs for the tests of a class.
 */
class FtpServer implements BeforeAllCallback, AfterAllCallback {

	static final UnixFakeFileSystem files = new UnixFakeFileSystem();
	static final FakeFtpServer server = new FakeFtpServer();

	/** Bytes that FTP's ASCII type would change. */
	static final byte[] DATA = { 'a', '\n', 'b', '\r', '\n', (byte) 0xFF, 0 };

	@Override
	public void beforeAll(ExtensionContext context) throws InterruptedException {
		files.add(new DirectoryEntry("/"));
		server.setFileSystem(files);
		server.addUserAccount(new UserAccount("user", "secret", "/"));
		server.setServerControlPort(21);
		server.start();
		while (!server.isStarted()) {
			Thread.sleep(10);
		}
	}

	@Override
	public void afterAll(ExtensionContext context) {
		server.stop();
	}

	/** Puts DATA on the server at the path. */
	static void serve(String path) {
		FileEntry served = new FileEntry(path);
		served.setContents(DATA);
		files.add(served);
	}

	/** Returns the bytes stored at the path. */
	static byte[] stored(String path) throws Exception {
		return ((FileEntry) files.getEntry(path)).createInputStream().readAllBytes();
	}
}
