package com.jalsania.sdk.common.utils;

import java.util.Map;

public final class SafeUtils {
    private SafeUtils() {
    }

    /**
     * Reads map[key] as the type of def. A null map, a missing key or a value of another type
     * gives def.
     */
    @SuppressWarnings("unchecked")
    public static <T> T safeGetValue(Map<String, ?> map, String key, T def) {
        if (map == null) {
            return def;
        }
        Object value = map.get(key);
        if (value == null) {
            return def;
        }
        if (def != null && !def.getClass().isInstance(value)) {
            return def;
        }
        return (T) value;
    }
}
