// Stand-in for outside code that can't be had: replaces the string helpers of the application
// server's shared utility library (obvatia.util.ABSStringUtils). Only the members the portal calls.
package obvatia.util;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public final class ABSStringUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	// local part of dot-separated atoms, "@", a domain of labels with a top-level label of 2+ letters
	private static final Pattern EMAIL = Pattern.compile(
			"[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
					+ "@([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}");

	private ABSStringUtils() {
	}

	/** True when the text, as it is (no trimming), is one e-mail address. */
	public static boolean isValidEmail(String email) {
		if (email == null || email.length() > 254) {
			return false;
		}
		int at = email.indexOf('@');
		if (at < 1 || at > 64) {
			return false;
		}
		return EMAIL.matcher(email).matches();
	}

	/** The text padded on the right with pad, or cut, to exactly length characters (null as ""). */
	public static String rightPadAndTrim(String text, int length, char pad) {
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		if (sb.length() > length) {
			sb.setLength(Math.max(length, 0));
		}
		while (sb.length() < length) {
			sb.append(pad);
		}
		return sb.toString();
	}

	/** A random string of length characters of the range, from a secure random source. */
	public static String getRandomString(int length, ASCIIRandomizationRange range) {
		String chars = range.getCharacters();
		StringBuilder sb = new StringBuilder(Math.max(length, 0));
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
