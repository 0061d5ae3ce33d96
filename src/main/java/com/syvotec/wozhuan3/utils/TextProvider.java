/*
 * Single-method supplier that produces a string value when asked.
 */
package com.syvotec.wozhuan3.utils;

public interface TextProvider {
    String getValue();
}
