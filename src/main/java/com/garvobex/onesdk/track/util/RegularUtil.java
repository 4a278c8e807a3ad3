package com.garvobex.onesdk.track.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Property names that the analytics SDK writes itself and that a caller's properties may not use.
 */
public class RegularUtil {

    private static final Set<String> RESERVED_KEYS = new HashSet<>(Arrays.asList(
            "distinct_id", "time", "type", "event", "properties"));

    /**
     * True for a reserved name: one that starts with "$", as the SDK's preset properties do, or one
     * of the event's own fields.
     */
    public static boolean isContainStr(String key) {
        return key == null || key.startsWith("$") || RESERVED_KEYS.contains(key);
    }
}
