/*
 * Stand-in for the TapTap SDK's internal service registry (com.taptap.sdk.servicemanager).
 * No SDK module installs a service in this stand-in, so every lookup finds none.
 */
package com.taptap.sdk.servicemanager;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        return null;
    }

    /** Marker of a service an SDK module offers to the others. */
    public interface Service {
    }
}
