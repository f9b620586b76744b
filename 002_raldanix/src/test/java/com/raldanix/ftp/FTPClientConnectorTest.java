package com.raldanix.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.raldanix.fileupload.FileUploader;

class FTPClientConnectorTest {

	@RegisterExtension
	static FtpServer server = new FtpServer();

	@TempDir
	File dir;

	@Test
	void transfersBytesUnchangedAndManagesFolders() throws Exception {
		FtpServer.serve("/served.bin");
		FTPClientConnector ftp = FTPClientConnector.getInstance("localhost", "user", "secret");
		File local = new File(dir, "local.bin");
		assertTrue(ftp.download("/served.bin", local.getPath()));
		assertArrayEquals(FtpServer.DATA, Files.readAllBytes(local.toPath()));
		assertTrue(ftp.upload("/up.bin", local.getPath()));
		assertArrayEquals(FtpServer.DATA, FtpServer.stored("/up.bin"));

		assertTrue(ftp.rename("/up.bin", "/moved.bin"));
		assertTrue(ftp.deleteFile("/served.bin"));
		assertFalse(ftp.deleteFile("/served.bin"));
		assertTrue(ftp.upload("/moved.bin", local.getPath()));
		assertTrue(ftp.mkdir("/docs"));
		ftp.mkdirs("/a/b/c");
		assertEquals("/a/b/c", ftp.printWorkingDirectory());
		assertTrue(ftp.changeWorkingDirectory("/"));
		assertEquals("/", ftp.printWorkingDirectory());
		assertFalse(ftp.changeWorkingDirectory("/none"));

		List<String> all = Arrays.asList(ftp.listDirectory("/"));
		assertTrue(all.containsAll(Arrays.asList("moved.bin", "docs", "a")), all.toString());
		assertEquals(all.size(), ftp.listDirectory().length);
		assertEquals(Arrays.asList("moved.bin"), ftp.listFilenames());
		assertEquals(Arrays.asList("moved.bin"), ftp.listFilenames("/"));
		assertTrue(ftp.listFilenames("/a").isEmpty());
		assertEquals(FtpServer.DATA.length, ftp.listFiles().get(0).getSize());
		assertEquals("moved.bin", ftp.listFiles("/").get(0).getName());
		Map<?, ?> byType = ftp.dirList("/");
		assertEquals(Arrays.asList("moved.bin"), byType.get(FTPFile.FILE_TYPE));
		assertEquals(2, ((List<?>) byType.get(FTPFile.DIRECTORY_TYPE)).size());
		ftp.closeConnection();
		assertFalse(ftp.getFtpClient().isConnected());
	}

	@Test
	void eachInstanceKeepsItsOwnConnection() throws Exception {
		FTPClientConnector first = FTPClientConnector.getInstance("localhost", "user", "secret");
		FTPClientConnector.getInstance("localhost", "user", "secret").closeConnection();
		assertEquals("/", first.printWorkingDirectory());
		first.closeConnection();
	}

	@Test
	void refusesAWrongPassword() {
		assertThrows(Exception.class, () -> FTPClientConnector.getInstance("localhost", "user", "wrong"));
	}

	@Test
	void uploadsPicturesToAnFtpUrl() throws Exception {
		File png = new File(dir, "pic.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		assertTrue(FileUploader.writeImage(png.toURI().toURL(), new URL("ftp://user:secret@localhost/pic.jpg")));
		assertTrue(FileUploader.writeImage(png.getPath(), new URL("ftp://user:secret@localhost/pic.png")));
		for (String path : new String[] { "/pic.jpg", "/pic.png" }) {
			assertEquals(20, ImageIO.read(new java.io.ByteArrayInputStream(FtpServer.stored(path))).getHeight());
		}
	}
}
