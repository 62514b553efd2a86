// Stand-in for outside code that can't be had: replaces the password encryption of the application
// server's shared utility library (obvatia.util.ABSCripto). Stored wearer passwords are an encoded
// form of the password; this stand-in uses its own reversible scheme: AES (CBC) with a fixed key
// kept here, and an IV derived from the text (HMAC), so the same password always gives the same
// stored value and a stored value can be compared as well as decrypted. Stored form: Base64(IV + cipher text).
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ABSCripto {

	private static final byte[] KEY_MATERIAL = sha256("obvatia.util.ABSCripto stand-in key for stored passwords");
	private static final SecretKeySpec AES_KEY = new SecretKeySpec(Arrays.copyOfRange(KEY_MATERIAL, 0, 16), "AES");
	private static final SecretKeySpec IV_KEY = new SecretKeySpec(Arrays.copyOfRange(KEY_MATERIAL, 16, 32), "HmacSHA256");

	private ABSCripto() {
	}

	/** The stored form of a password; null stays null. */
	public static String encryptPassword(String password) {
		if (password == null) {
			return null;
		}
		try {
			byte[] plain = password.getBytes(StandardCharsets.UTF_8);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(IV_KEY);
			byte[] iv = Arrays.copyOf(mac.doFinal(plain), 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, AES_KEY, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain);
			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Password encryption failed", e);
		}
	}

	/**
	 * The password of a stored form; null stays null. Throws IllegalArgumentException when the
	 * text is not a stored form made by encryptPassword.
	 */
	public static String decryptPassword(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(encrypted.trim());
			if (in.length < 32 || in.length % 16 != 0) {
				throw new IllegalArgumentException("Not an encrypted password");
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, AES_KEY, new IvParameterSpec(in, 0, 16));
			byte[] plain = cipher.doFinal(in, 16, in.length - 16);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an encrypted password", e);
		}
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
