package com.garvobex.sdk.base.util;

public final class DataTimeUtil {
    private DataTimeUtil() {
    }

    /** Milliseconds from start to end; negative when end lies before start. */
    public static long calculateEndTimeToStartTime(long startTime, long endTime) {
        return endTime - startTime;
    }
}
