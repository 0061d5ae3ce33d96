package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseCheckerTest {

    @Test
    public void successWordOrStringStatusOkCountsAsSuccess() {
        assertTrue(ResponseChecker.isSuccessResponse("发送成功"));
        assertTrue(ResponseChecker.isSuccessResponse("{\"status\":\"OK\"}"));
    }

    @Test
    public void blankNonStringStatusOrBrokenBodyFails() {
        assertFalse(ResponseChecker.isSuccessResponse(null));
        assertFalse(ResponseChecker.isSuccessResponse("  "));
        assertFalse(ResponseChecker.isSuccessResponse("{\"status\":1}"));
        assertFalse(ResponseChecker.isSuccessResponse("{\"status\":\"fail\"}"));
        assertFalse(ResponseChecker.isSuccessResponse("<html>ok"));
    }
}
