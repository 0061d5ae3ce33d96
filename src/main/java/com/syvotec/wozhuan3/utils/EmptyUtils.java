/*
 * Decides whether an arbitrary object is empty by testing it in turn against strings, collections,
 * AbstractMap maps, iterators, enumerations and each array type. Null counts as empty, and any
 * type not listed counts as non-empty.
 */
package com.syvotec.wozhuan3.utils;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Deque;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

public class EmptyUtils {
    public static boolean isEmpty2(Object object) {
        if (object == null) {
            return true;
        }
        // Only the length is checked, so a string of spaces counts as not empty.
        if (object instanceof String) {
            return ((String) object).isEmpty();
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Set) {
            return ((Set) object).isEmpty();
        }
        // Only AbstractMap subclasses are caught here; a Map that does not extend AbstractMap
        // falls through to the final false.
        if (object instanceof AbstractMap) {
            return ((AbstractMap) object).isEmpty();
        }
        // For an Iterator or Enumeration only the remaining elements count, so an exhausted one is
        // empty even if its source is not.
        if (object instanceof Iterator) {
            return !((Iterator) object).hasNext();
        }
        if (object instanceof Enumeration) {
            return !((Enumeration) object).hasMoreElements();
        }
        if (object instanceof Deque) {
            return ((Deque) object).isEmpty();
        }
        if (object instanceof Queue) {
            return ((Queue) object).isEmpty();
        }
        // 处理数组
        if (object instanceof Object[]) {
            // Object[] matches arrays of any reference type, such as String[] or int[][].
            // Primitive arrays are not Object[], so each needs its own check below.
            return ((Object[]) object).length <= 0;
        }
        if (object instanceof int[]) {
            return ((int[]) object).length <= 0;
        }
        if (object instanceof long[]) {
            return ((long[]) object).length <= 0;
        }
        if (object instanceof float[]) {
            return ((float[]) object).length <= 0;
        }
        if (object instanceof double[]) {
            return ((double[]) object).length <= 0;
        }
        if (object instanceof char[]) {
            return ((char[]) object).length <= 0;
        }
        if (object instanceof boolean[]) {
            return ((boolean[]) object).length <= 0;
        }
        if (object instanceof byte[]) {
            return ((byte[]) object).length <= 0;
        }
        if (object instanceof short[]) {
            return ((short[]) object).length <= 0;
        }
        // Any other object, such as an Integer 0, is treated as not empty.
        return false;
    }
}
