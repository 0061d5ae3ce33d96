package codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-GCM over UTF-8 text. The AES key is the SHA-256 of the key text. Each message is a fresh
 * 12-byte IV followed by the encrypted text and the 16-byte tag. A label (the kind of message,
 * e.g. "regVip2") is bound in as associated data, so a message only opens under the label it was
 * sealed with.
 */
public final class RequestCipher {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom random = new SecureRandom();

    private RequestCipher() {
    }

    public static CipherText encrypt(String key, String plain, String label) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            byte[] sealed = init(Cipher.ENCRYPT_MODE, key, iv, label)
                    .doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, data, IV_LENGTH, sealed.length);
            return new CipherText(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-GCM unavailable", e);
        }
    }

    /**
     * Fails with IOException when the message is too short, altered, or sealed under another key
     * or label.
     */
    public static String decrypt(String key, CipherText cipherText, String label) throws IOException {
        byte[] data = cipherText.getData();
        if (data == null || data.length <= IV_LENGTH) {
            throw new IOException("no cipher text for " + label);
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(data, 0, iv, 0, IV_LENGTH);
            byte[] plain = init(Cipher.DECRYPT_MODE, key, iv, label)
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot decrypt " + label, e);
        }
    }

    private static Cipher init(int mode, String key, byte[] iv, String label) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        if (label != null) {
            cipher.updateAAD(label.getBytes(StandardCharsets.UTF_8));
        }
        return cipher;
    }
}
