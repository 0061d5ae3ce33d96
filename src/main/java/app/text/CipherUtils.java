package app.text;

import codec.RequestCipher;

/**
 * The ciphers of the server exchanges, each keyed by the key text the caller passes.
 */
public final class CipherUtils {
    private CipherUtils() {
    }

    /**
     * A light symmetric mask, not strong encryption: each character is XORed with the key's
     * characters in turn, so crypt(crypt(text, key), key) gives the text back. With ASCII keys
     * only the low 7 bits change, so the result stays valid UTF-16 and survives UTF-8. A null
     * text, or a null or empty key, gives the text unchanged.
     */
    public static String crypt(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        char[] out = new char[text.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (text.charAt(i) ^ key.charAt(i % key.length()));
        }
        return new String(out);
    }

    /**
     * The AES bytes of RequestCipher for plain under key, with no label.
     */
    public static byte[] encrypt(String plain, String key) {
        return RequestCipher.encrypt(key, plain, null).getData();
    }
}
