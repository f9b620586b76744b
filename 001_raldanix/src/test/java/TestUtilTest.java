/*
 * Checks that TestUtil's entry point, run with no arguments, reads a JPEG at one fixed path and
 * writes a smaller JPEG of the same width at a second fixed path. The test draws the input itself,
 * so it needs nothing prepared beforehand.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class TestUtilTest {

	@Test
	void sampleRunCompressesTempJpgIntoOutJpg() throws Exception {
		File input = new File("c:/temp.jpg");
		File output = new File("c:/out.jpg");
		// Deleting the output first stops a file left by an earlier run from passing the checks.
		output.delete();
		input.getAbsoluteFile().getParentFile().mkdirs();
		BufferedImage picture = new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 50; y++) {
				// The product formula only gives neighbouring pixels different colours, so the
				// JPEG holds detail that compression can reduce.
				picture.setRGB(x, y, x * y * 977);
			}
		}
		ImageIO.write(picture, "jpg", input);
		TestUtil.main(new String[0]);
		assertEquals(80, ImageIO.read(output).getWidth());
		// If the check fails, the message shows both sizes.
		assertTrue(output.length() < input.length(), output.length() + " < " + input.length());
	}
}
