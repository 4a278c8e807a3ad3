package com.garvobex.sdk.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for the life of the process.
 */
public final class CacheMemoryUtils {
    public static final CacheMemoryUtils instance = new CacheMemoryUtils();

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    private CacheMemoryUtils() {
    }

    public String get(String key) {
        return cache.get(key);
    }

    /** A null value removes the key. */
    public void put(String key, String value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }
}
