package com.syvotec.wozhuan3.utils;

import java.security.NoSuchAlgorithmException;

import app.text.CryptoHelper;

public final class Md5Utils {
    private Md5Utils() {
    }

    /**
     * CryptoHelper.digest without the checked exception; every Java and Android runtime has MD5.
     */
    public static String md5(String text) {
        try {
            return CryptoHelper.getInstance().digest(text);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
