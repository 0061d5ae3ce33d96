/*
 * Generates random strings of uppercase letters and digits, and validates single or
 * space-separated phone numbers with PhoneNumberUtils.isGlobalPhoneNumber.
 */
package com.syvotec.wozhuan3.utils;

import android.telephony.PhoneNumberUtils;

import com.brirodor.base.utils.TextUtils2;

import java.util.Random;

public class RandomStringUtils extends TextUtils2 {
    private static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static Random random = new Random();

    /**
     * 随机生成字符串，包括数字字母
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            // nextFloat returns a value in [0,1), so the index stays within 0–35 for the 36
            // characters. A length of zero or less returns an empty string.
            int index = (int) (random.nextFloat() * chars.length());
            sb.append(chars.charAt(index));
        }
        return sb.toString();
    }

    public static boolean isValidPhone(String phone) {

        return TextUtils2.isNotBlank(phone)&&PhoneNumberUtils.isGlobalPhoneNumber(phone);
    }

    /**
     * 验证电话号码
     */
    public static boolean allValidPhones(String str) {
        if (str == null || str.length() == 0)
            return false;

        // Tokens are split on single spaces, so a double space creates an empty token that fails
        // validation; "123  456" returns false.
        if (str.indexOf(" ") == -1)
            return isValidPhone(str);
        else {
            String[] arrs = str.split(" ");
            for (String p : arrs) {
                if (!isValidPhone(p))
                    return false;
            }
            return true;
        }
    }
}
