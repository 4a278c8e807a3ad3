/*
 * BridgeResolver returns the given fallback itself when the named class cannot be found, and
 * throws IllegalStateException when the class exists but is not a LogBridge.
 */
package com.garvobex.onesdk.log.internal;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BridgeResolverTest {

    @Test
    public void aMissingBridgeFallsBackAndAWrongOneFails() {
        LogBridge fallback = AndroidLogBridge.getInstance();
        assertSame(fallback, new BridgeResolver("com.garvobex.absent.Bridge", fallback).resolve());
        try {
            new BridgeResolver("java.lang.Object", fallback).resolve();
            fail("a class that is no LogBridge must be refused");
        } catch (IllegalStateException expected) {
        }
    }
}
