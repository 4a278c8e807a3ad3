/*
 * Checks that OneSdkLog.w reaches the sink installed through LogBaseUtil as one line, built from
 * the level, tag, thread id, calling class and method, message and throwable text. The @After
 * method removes the sink so it cannot capture other tests' output.
 */
package com.garvobex.onesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvobex.sdk.base.util.LogBaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneSdkLogTest {

    @After
    public void clear() {
        LogBaseUtil.clearSdkLogSink();
    }

    @Test
    public void linesGoThroughTheSdkBaseBridgeWithTheirCaller() {
        final List<String> lines = new ArrayList<>();
        LogBaseUtil.setSdkLogSink(new LogBaseUtil.SdkLogSink() {
            @Override
            public void log(String level, String tag, String message) {
                lines.add(level + "/" + tag + " " + message);
            }
        });
        OneSdkLog.w("UnityWebBridge", "page failed", new IllegalStateException("boom"));

        assertEquals(1, lines.size());
        String line = lines.get(0);
        // Expected prefix: "W/UnityWebBridge [<thread id>] <OneSdkLogTest.<method>>: page failed",
        // then a newline before the throwable's text.
        assertTrue(line, line.startsWith("W/UnityWebBridge [" + Thread.currentThread().getId()
                + "] <OneSdkLogTest.linesGoThroughTheSdkBaseBridgeWithTheirCaller>: page failed\n"));
        assertTrue(line.contains("IllegalStateException: boom"));
    }
}
