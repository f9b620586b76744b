/*
 * Stand-in for the JDK's sun.misc.BASE64Encoder, which left the JDK in version 9: only the member
 * that this library calls, handing on to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text.
 */
public class BASE64Encoder {

	/**
	 * Encodes the given bytes.
	 * 
	 * @param bytes the bytes to encode
	 * @return their Base64 text
	 */
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
