/*
 * Forwards to android.util.Base64 with the DEFAULT flag and returns the decoded bytes.
 */
package util;

/**
 * Base64 (RFC 2045 alphabet) decoding of image data sent by the server.
 */
public class Base64 {
	/**
	 * Line breaks and other characters outside the alphabet are skipped.
	 */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
