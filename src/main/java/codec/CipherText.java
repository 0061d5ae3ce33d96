package codec;

import android.util.Base64;

/**
 * The bytes of one RequestCipher message: IV, encrypted text and tag.
 */
public final class CipherText {
    private final byte[] data;

    public CipherText(byte[] data) {
        this.data = data;
    }

    /**
     * From the Base64 text a server sends back. Text that is not Base64 gives no bytes, which
     * RequestCipher.decrypt then refuses.
     */
    public CipherText(String encoded) {
        byte[] decoded;
        try {
            decoded = encoded == null ? new byte[0] : Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            decoded = new byte[0];
        }
        this.data = decoded;
    }

    public byte[] getData() {
        return data;
    }
}
