/*
 * Null-safe emptiness checks for strings, collections and maps, where each overload treats null
 * and zero-length input alike as empty.
 */
package com.adventnet.wms.common;

import java.util.Collection;
import java.util.Map;

public class CommonUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> value) {
        return value == null || value.isEmpty();
    }
}
