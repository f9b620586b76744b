/*
 * Stand-in for the JDK's sun.misc.BASE64Decoder, which left the JDK in version 9: only the member
 * that this library calls, handing on to java.util.Base64.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text to bytes.
 */
public class BASE64Decoder {

	/**
	 * Decodes the given Base64 text; line breaks in it are skipped.
	 * 
	 * @param text the Base64 text
	 * @return the decoded bytes
	 * @throws IOException if the text is not Base64
	 */
	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
