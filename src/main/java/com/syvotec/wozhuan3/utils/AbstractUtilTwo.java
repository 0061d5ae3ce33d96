/*
 * Declares an empty abstract base class that has no members or behavior.
 */
package com.syvotec.wozhuan3.utils;

public abstract class AbstractUtilTwo {
}
