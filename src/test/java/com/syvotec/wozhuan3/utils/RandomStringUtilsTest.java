package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomStringUtilsTest {

    /** Phone numbers, one or several, pass; an e-mail address does not. */
    @Test
    public void phoneNumbersAreValidPhones() {
        assertTrue(RandomStringUtils.allValidPhones("10086 +8613800138000"));
        assertFalse(RandomStringUtils.allValidPhones("me@example.com"));
    }
}
