/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.syvotec.wozhuan3.utils;

abstract public class AbstractRetryBase {}
