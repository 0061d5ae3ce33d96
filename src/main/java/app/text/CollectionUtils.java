package app.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection tests.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A new modifiable list holding the items in order; null gives an empty list.
     */
    public static <T> List<T> toList(T[] items) {
        List<T> list = new ArrayList<>();
        if (items != null) {
            list.addAll(Arrays.asList(items));
        }
        return list;
    }
}
