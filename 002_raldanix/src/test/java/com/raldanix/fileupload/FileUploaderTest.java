/*
 * Checks FileUploader's byte copying and reading, with boxed list and array forms, and saving
 * pictures from a URL to a path, a URI or another format. It also checks extension parsing and
 * posting pictures to a local HttpServer that records each request body. Null and empty inputs
 * must fail softly.
 */
package com.raldanix.fileupload;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class FileUploaderTest {

	@TempDir
	File dir;

	/**
	 * The bytes mix line endings, 0xFF, 0 and 127, so a copy that went through text or signed
	 * handling would not match.
	 */
	static final byte[] DATA = { 'a', '\n', 'b', '\r', '\n', (byte) 0xFF, 0, 127 };

	String path(String name) {
		return new File(dir, name).getPath();
	}

	@Test
	void copiesAndReadsBytes() throws Exception {
		assertTrue(FileUploader.writeFile(path("src.bin"), DATA));
		// Given two paths, writeFile copies the first file to the second.
		assertTrue(FileUploader.writeFile(path("src.bin"), path("copy.bin")));
		assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "copy.bin").toPath()));

		assertArrayEquals(DATA, FileUploader.read(path("copy.bin")));
		byte[] large = new byte[20000];
		Arrays.fill(large, (byte) 7);
		assertTrue(FileUploader.writeFile(path("large.bin"), large));
		assertArrayEquals(large, FileUploader.read(path("large.bin")));
		// The boxed list, the boxed array and the stream overload must all give the same bytes.
		ArrayList<Byte> list = FileUploader.readByteList(path("copy.bin"));
		Byte[] array = FileUploader.readByteArray(path("copy.bin"));
		assertEquals(list, Arrays.asList(array));
		assertEquals(Arrays.asList(FileUploader.readByteArray(new ByteArrayInputStream(DATA))), list);
		assertTrue(FileUploader.writeFile(path("list.bin"), list));
		assertTrue(FileUploader.writeFile(path("array.bin"), array));
		assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "list.bin").toPath()));
		assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "array.bin").toPath()));

		// A null array or an empty list writes nothing and returns false, and reading an empty
		// path gives null.
		assertFalse(FileUploader.writeFile(path("none.bin"), (byte[]) null));
		assertFalse(FileUploader.writeFile(path("none.bin"), new ArrayList<Byte>()));
		assertNull(FileUploader.read(""));
	}

	@Test
	void savesPicturesFromAUrl() throws Exception {
		File png = new File(dir, "in.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		// With no format given, the target name's extension decides it; the URI target's file is
		// checked below to be real JPEG.
		assertTrue(FileUploader.writeImage(png.toURI().toURL(), path("out.jpg")));
		assertTrue(FileUploader.writeImage(png.toURI().toURL(), new File(dir, "uri.jpg").toURI()));
		assertTrue(FileUploader.writeImage(png.toURI().toURL(), "bmp", path("out.bmp")));
		for (String name : new String[] { "out.jpg", "uri.jpg", "out.bmp" }) {
			assertEquals(30, ImageIO.read(new File(dir, name)).getWidth(), name);
		}
		assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(new File(dir, "uri.jpg"))).next().getFormatName());
		// The extension follows the last dot of the name, so dots in folder names do not matter;
		// null gives null.
		assertEquals("jpg", FileUploader.getFileExtension("a/b.c/pic.jpg"));
		assertNull(FileUploader.getFileExtension(null));
	}

	@Test
	void uploadsPicturesToAnHttpUrl() throws Exception {
		List<byte[]> bodies = new CopyOnWriteArrayList<byte[]>();
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			bodies.add(exchange.getRequestBody().readAllBytes());
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			File png = new File(dir, "in.png");
			ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
			URL target = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/pic");
			assertTrue(FileUploader.writeImage(png.toURI().toURL(), target));
			// A URL source and a path source must each send one body that decodes to the
			// 30-pixel-wide picture.
			assertTrue(FileUploader.writeImage(png.getPath(), target));
			assertEquals(2, bodies.size());
			for (byte[] body : bodies) {
				assertEquals(30, ImageIO.read(new ByteArrayInputStream(body)).getWidth());
			}
		} finally {
			// Stops the server with no delay.
			server.stop(0);
		}
	}
}
