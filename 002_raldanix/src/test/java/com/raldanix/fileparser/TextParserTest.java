/*
 * Checks how TextParser reads a file as trimmed lines and as split, trimmed fields.
 */
package com.raldanix.fileparser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextParserTest {

	@TempDir
	File dir;

	@Test
	void parsesLinesAndFields() throws Exception {
		File file = new File(dir, "in.txt");
		Files.writeString(file.toPath(), "  first line \r\n\n   \nx, y ,z\r\nlast");
		// Lines are trimmed, blank and whitespace-only lines are dropped, and both CRLF and LF end
		// a line.
		assertEquals(Arrays.asList("first line", "x, y ,z", "last"), new TextParser(file).parseFile());

		Files.writeString(file.toPath(), "a, b , c \r\nsingle\n");
		// Each line splits on the given character with every field trimmed; a line without it
		// gives one field, and the final newline adds no row.
		List<String[]> rows = new TextParser(file).parseFile(',');
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] { "a", "b", "c" }, rows.get(0));
		assertArrayEquals(new String[] { "single" }, rows.get(1));
	}
}
