/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.syvotec.wozhuan3.utils;

public abstract class BaseTask {
}
