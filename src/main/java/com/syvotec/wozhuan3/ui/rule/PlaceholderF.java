/*
 * Declares an empty abstract class; nothing is defined inside its body.
 */
package com.syvotec.wozhuan3.ui.rule;

public abstract class PlaceholderF {
}
