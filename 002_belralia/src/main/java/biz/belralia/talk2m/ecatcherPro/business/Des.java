package biz.belralia.talk2m.ecatcherPro.business;

import com.sun.crypto.provider.SunJCE;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 *
 * Class to handle DES encryption /decryption
 *
 */
public class Des {

    private static final Logger logger = Logger.getLogger(Des.class);
    private SecretKeySpec key;

    public Des() {
        // The provider must be registered before Cipher.getInstance("DES") below can resolve the
        // algorithm.
        Security.addProvider(new SunJCE());
        try {
            // If UTF-8 were unavailable, key would stay null and both cipher calls would end in
            // their catch blocks and return an empty string.
            key = new SecretKeySpec(new String("CHANGEME").getBytes("UTF-8"), "DES");
        } catch (UnsupportedEncodingException e) {
            logger.error("Cannot generate DES: ", e);
        }
    }

    /**
     * Decrypt a hex encoded DES encrypted string
     *
     * @param hexText the string to decrypt
     * @return the DES decrypted string
     */
    public String decrypt(String hexText) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(FromHex(hexText));

            return new String(decrypted, "UTF-8");
        } catch (IllegalBlockSizeException | UnsupportedEncodingException | BadPaddingException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            logger.error("decrypt error: ", e);
        }
        // An empty string is returned for every caught failure, the same result an empty plaintext
        // would give.
        return "";
    }

    /**
     * Return Hexa content of encrypted string
     *
     * @param text the text to encrypt
     * @return the DES encypted string
     */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // "DES" alone uses the provider defaults of ECB mode with PKCS5 padding. Each 8-byte
            // block becomes 16 lowercase hex characters: a 5-byte text gives 32 hex characters,
            // because a full block of padding is added.
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            return asHex(encrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            logger.error("encrypt error", e);
        }

        return "";
    }

    /**
     * Turn an array of bytes into a hex string.
     *
     * @param buf Array of bytes to convert to hex string
     * @return Generated hex string
     */
    private String asHex(byte buf[]) {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            // Bytes are signed, so the 0xff mask maps -1 to 255 and gives "ff" rather than "-1".
            // Values below 0x10 get a leading zero so every byte takes exactly two characters:
            // 0x0A becomes "0a".
            if (((int) buf[i] & 0xff) < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
        }
        return strbuf.toString();
    }

    /**
     * Decode a hexadecimal string.
     *
     * @param hex Hex encoded string to convert to bytes
     * @return Converted bytes, or null if the length is odd
     */
    private byte[] FromHex(String hex) {
        // An odd-length string cannot split into two-digit pairs, so null is returned rather than
        // a partial array. Example: "0aff" gives {0x0A, (byte) 0xFF}, where parseLong yields 255
        // and the cast stores it as -1.
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            String bytehex = hex.substring(i * 2, (i * 2) + 2);
            result[i] = (byte) Long.parseLong(bytehex, 16);
        }
        return result;
    }
}
