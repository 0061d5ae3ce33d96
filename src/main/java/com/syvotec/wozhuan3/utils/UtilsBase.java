/*
 * Declares no members, so it carries no state or behavior of its own.
 */
package com.syvotec.wozhuan3.utils;

public abstract class UtilsBase {
}
