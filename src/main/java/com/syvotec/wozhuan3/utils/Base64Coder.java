package com.syvotec.wozhuan3.utils;

import codec.StringCodec;

/**
 * Lazily created singleton. getInstance is not synchronized, so concurrent first calls may create
 * two instances.
 */
public final class Base64Coder implements StringCodec {
    private static Base64Coder instance = null;

    private Base64Coder() {
    }

    public static Base64Coder getInstance() {
        if (instance == null) {
            instance = new Base64Coder();
        }
        return instance;
    }

    /**
     * The key of the VIP request cipher. It is not part of this code and stays blank.
     */
    public static String getCipherKey() {
        return "";
    }

    @Override
    public String encode(String source) {
        return Base64Utils.decodeUrlSafe(source);
    }

    @Override
    public String decode(String target) {
        return Base64Utils.encodeUrlSafe(target);
    }
}
