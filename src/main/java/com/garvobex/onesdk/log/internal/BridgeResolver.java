/*
 * Finds the LogBridge to use by loading a named class reflectively and instantiating it through
 * its no-argument constructor. When that class is absent, the supplied fallback bridge is used
 * instead. Once a bridge is created, it is cached, and later calls return it without locking.
 */
package com.garvobex.onesdk.log.internal;

public final class BridgeResolver {

    private static final String DEFAULT_BRIDGE_CLASS_NAME = "com.garvobex.sdk.base.log.OneSdkLogBridgeImpl";

    private final String bridgeClassName;
    private final LogBridge fallbackBridge;

    private volatile LogBridge cachedBridge;

    public static BridgeResolver createDefault() {
        return new BridgeResolver(DEFAULT_BRIDGE_CLASS_NAME, AndroidLogBridge.getInstance());
    }

    BridgeResolver(String bridgeClassName, LogBridge fallbackBridge) {
        this.bridgeClassName = bridgeClassName;
        this.fallbackBridge = fallbackBridge;
    }

    public LogBridge resolve() {
        // Double-checked locking: the volatile field lets the unlocked fast path see a fully built
        // bridge, and the second check inside the lock stops two threads from both creating one.
        final LogBridge existing = cachedBridge;
        if (existing != null) {
            return existing;
        }
        synchronized(this) {
            if (cachedBridge == null) {
                cachedBridge = createBridge();
            }
            return cachedBridge;
        }
    }

    private LogBridge createBridge() {
        try {
            final Class<?> clazz = Class.forName(bridgeClassName);
            final Object instance = clazz.getDeclaredConstructor().newInstance();
            if (!(instance instanceof LogBridge)) {
                throw new IllegalStateException("Bridge does not implement LogBridge: " + bridgeClassName);
            }
            return (LogBridge) instance;
        } catch (ClassNotFoundException ignored) {
            return fallbackBridge;
        } catch (IllegalStateException e) {
            throw e;
        } catch (LinkageError | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create log bridge: " + bridgeClassName, e);
        }
    }
}
