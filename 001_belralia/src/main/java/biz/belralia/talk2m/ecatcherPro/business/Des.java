package biz.belralia.talk2m.ecatcherPro.business;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.CheckForNull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * DES encryption of strings with a fixed key, encrypted data is
 * written as hex.
 *
 */
public class Des {

	private static final Logger logger = LogManager.getLogger(Des.class);

	/**
	 * Stays null if the key cannot be built; both methods then fail in Cipher.init and return "".
	 */
	private SecretKeySpec key;

	public Des() {
		try {
			// The DES cipher needs 8 key bytes. Changing this literal makes previously encrypted
			// values undecryptable.
			key = new SecretKeySpec(new String("'fofu'ht").getBytes("UTF-8"), "DES");
		} catch (UnsupportedEncodingException e) {
			logger.error("Cannot generate DES: ", e);
		}
	}

	/**
	 * Decrypt hex encoded data.
	 * 
	 * @param string to decode
	 * @return decoded string, or empty string on error.
	 */
	public String decrypt(String string) {
		try {
			// Must use the same transformation as encrypt, or stored values no longer decrypt.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// A non-hex character throws NumberFormatException from fromHex, which is not caught
			// here.
			byte[] decrypted = cipher.doFinal(fromHex(string));

			return new String(decrypted, "UTF-8");
		} catch (IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException | InvalidKeyException | NoSuchAlgorithmException
		        | NoSuchPaddingException e) {
			logger.error("decrypt error: ", e);
		}

		return "";
	}

	/**
	 * Encrypt a string.
	 * 
	 * @param string clear text
	 * @return encrypted data as hex, or empty string on error.
	 */
	public String encrypt(String string) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// With the SunJCE default padding the output is a multiple of 8 bytes. For example, 5
			// bytes of text give 8 bytes, which is 16 hex digits.
			byte[] encrypted = cipher.doFinal(string.getBytes("UTF-8"));

			return asHex(encrypted);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException
		        | UnsupportedEncodingException e) {
			logger.error("encrypt error", e);
		}

		return "";
	}

	/**
	 * Transform bytes to their hex representation.
	 * 
	 * @param buf bytes
	 * @return hex string.
	 */
	private String asHex(byte[] buf) {
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			// Pads with a leading zero so every byte is exactly two lowercase digits, e.g. 0x0a
			// gives "0a". This matches fromHex's two-character stride.
			if (((int) buf[i] & 0xff) < 0x10)
				strbuf.append("0");

			strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
		}

		return strbuf.toString();
	}

	/**
	 * Transform a hex string to its byte representation.
	 * 
	 * @param string hex string to be decoded.
	 * @return Decoded byte array, empty if the length is odd
	 */
	@CheckForNull
	private byte[] fromHex(String string) {
		// Odd-length input yields an empty array rather than an exception.
		if (string.length() % 2 != 0)
			return new byte[0];

		byte[] result = new byte[string.length() / 2];

		for (int i = 0; i < result.length; i++) {
			String bytehex = string.substring(i * 2, i * 2 + 2);
			// Parsed as a long, then cast, so "ff" becomes 255 and then (byte) -1; Byte.parseByte
			// would reject values above 7f.
			result[i] = (byte) Long.parseLong(bytehex, 16);
		}

		return result;
	}
}
