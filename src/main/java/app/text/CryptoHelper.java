package app.text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way keys for message and status records, as lowercase hex of the UTF-8 text.
 */
public final class CryptoHelper {
    private static final CryptoHelper instance = new CryptoHelper();

    private CryptoHelper() {
    }

    public static CryptoHelper getInstance() {
        return instance;
    }

    /**
     * MD5, 32 hex digits.
     */
    public String digest(String text) throws NoSuchAlgorithmException {
        return hex("MD5", text);
    }

    /**
     * SHA-1, 40 hex digits.
     */
    public String hash(String text) throws NoSuchAlgorithmException {
        return hex("SHA-1", text);
    }

    /**
     * SHA-256, 64 hex digits. No key is given and the value only serves as a lookup key, so it is
     * one-way.
     */
    public String encrypt(String text) throws NoSuchAlgorithmException {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
