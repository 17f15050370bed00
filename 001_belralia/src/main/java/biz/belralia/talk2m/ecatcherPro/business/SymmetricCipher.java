package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Encryption of the proxy password kept in the settings file ("connection.proxy.password3"): AES
 * in GCM mode with a key derived from a fixed passphrase, a random IV per value, and the IV
 * followed by the encrypted bytes written as Base64.
 */
public class SymmetricCipher {

	private static final Logger logger = LogManager.getLogger(SymmetricCipher.class);

	/** Current setting of the proxy password. */
	static final String PROXY_PASSWORD_KEY = "connection.proxy.password3";
	/** Setting of the proxy password written by older versions, DES encrypted (see {@link Des}). */
	static final String OLD_PROXY_PASSWORD_KEY = "connection.proxy.password2";

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_LENGTH_BITS = 128;
	private static final char[] PASSPHRASE = "belralia.proxy.settings".toCharArray();
	private static final byte[] SALT = "belralia.settings".getBytes(StandardCharsets.UTF_8);
	private static final int ITERATIONS = 10000;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static SecretKeySpec key;

	private static synchronized SecretKeySpec getKey() throws GeneralSecurityException {
		if (key == null) {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] encoded = factory.generateSecret(new PBEKeySpec(PASSPHRASE, SALT, ITERATIONS, 128)).getEncoded();
			key = new SecretKeySpec(encoded, "AES");
		}
		return key;
	}

	/**
	 * Encrypts a text.
	 *
	 * @param clearText
	 *            the text
	 * @return the encrypted text, Base64
	 * @throws UnsupportedEncodingException
	 *             never with UTF-8
	 * @throws GeneralSecurityException
	 *             when the cipher is not available
	 */
	public String cipher(String clearText) throws UnsupportedEncodingException, GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
		byte[] encrypted = cipher.doFinal(clearText.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
	}

	/**
	 * Decrypts a text made by {@link #cipher(String)}.
	 *
	 * @param cipheredText
	 *            the encrypted text, Base64
	 * @return the clear text
	 * @throws GeneralSecurityException
	 *             when the text was altered or not made with this key
	 * @throws IOException
	 *             when the text is not Base64 or too short
	 */
	public String decipher2(String cipheredText) throws GeneralSecurityException, IOException {
		byte[] data;
		try {
			data = Base64.getDecoder().decode(cipheredText.trim());
		} catch (IllegalArgumentException e) {
			throw new IOException("Not a ciphered text", e);
		}
		if (data.length <= IV_LENGTH) {
			throw new IOException("Ciphered text too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	/**
	 * Moves a proxy password stored by an older version (DES, "connection.proxy.password2") to the
	 * current setting, encrypted with this cipher, and removes the old setting. Nothing changes
	 * when there is no old password or when a current one is already stored.
	 */
	public void reencodeProxyPassword() {
		Configuration config = Model.getConfig();
		String oldPassword = config.getString(OLD_PROXY_PASSWORD_KEY);
		if (StringUtils.isEmpty(oldPassword)) {
			return;
		}
		try {
			if (StringUtils.isEmpty(config.getString(PROXY_PASSWORD_KEY))) {
				String clearText = new Des().decrypt(oldPassword);
				if (!clearText.isEmpty()) {
					config.setProperty(PROXY_PASSWORD_KEY, cipher(clearText));
				}
			}
			config.clearProperty(OLD_PROXY_PASSWORD_KEY);
			Model.saveConfig();
		} catch (GeneralSecurityException | IOException | RuntimeException e) {
			logger.error("Failed to re-encode the proxy password: " + e.getMessage());
		}
	}
}
