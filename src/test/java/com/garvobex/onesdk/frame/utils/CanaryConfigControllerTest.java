/*
 * Checks that when the canary config request fails, CanaryConfigController falls back to its
 * default config and reports this through SaTrackManager. The test sends tracking to an
 * AnalyticsServer and starts the request. It then polls the server's events for event 501412 and
 * checks that event's properties.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;

import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.SaTrackManagerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.servers.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class CanaryConfigControllerTest {

    private AnalyticsServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void whenTheCanaryHostFailsTheDefaultConfigIsUsedAndTracked() throws Exception {
        server = SaTrackManagerTest.trackToStandIn(RuntimeEnvironment.getApplication());

        // the canary host of the resources is a placeholder that cannot be reached
        CanaryConfigController.getInstance().getCanaryConfig();

        // Polls up to 500 times with 20 ms sleeps. Each pass runs the main looper, tracks a flush
        // event and scans all received events, keeping the properties of the last 501412 event
        // found.
        JSONObject used = null;
        for (int i = 0; i < 500 && used == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            SaTrackManager.sensorsTrack("flush", true);
            for (JSONObject e : server.events()) {
                if ("501412".equals(e.getString("event"))) {
                    used = e.getJSONObject("properties");
                }
            }
        }
        // If no such event arrived, used is still null and the test fails here.
        assertEquals("sdk.login2205", used.getString("canaryId"));
        assertEquals("1", used.getString("moment"));
        // -1 is the request result recorded for the failed canary request.
        assertEquals("-1", used.getString("requestResult"));
    }
}
