package com.garvobex.onesdk.frame.eventplugin;

import static org.junit.Assert.assertEquals;

import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.SaTrackManagerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class JSubscriberTest {

    private AnalyticsServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theManifestRegistersTheFrameSubscriberWhichTracksMethodCalls() throws Exception {
        server = SaTrackManagerTest.trackToStandIn(RuntimeEnvironment.getApplication());

        // the app start has initialised the bus from the manifest
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent("ThirdSdk", "login", "{\"ok\":1}"));

        // other plug-ins report their own calls under the same id, so wait for this one's
        JSONObject event = SaTrackManagerTest.awaitEvent(server, "501241", "ThirtyName", "ThirdSdk");
        assertEquals("login", event.getJSONObject("properties").getString("IntName"));
    }
}
