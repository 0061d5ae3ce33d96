package com.syvotec.wozhuan3.utils;

import com.brirodor.base.utils.TextUtils2;

/**
 * Checks the address list of a rule, which holds addresses separated by single spaces.
 */
public final class EmailAddressUtils {
    private EmailAddressUtils() {
    }

    /**
     * Every part must be an address, so a double space (an empty part) fails, as does blank text.
     */
    public static boolean isValidAddressList(String addresses) {
        if (TextUtils2.isBlank(addresses)) {
            return false;
        }
        for (String address : addresses.split(" ")) {
            if (!TextUtils2.isEmail(address)) {
                return false;
            }
        }
        return true;
    }
}
