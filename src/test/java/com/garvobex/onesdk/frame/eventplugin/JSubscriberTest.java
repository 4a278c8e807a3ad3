package com.garvobex.onesdk.frame.eventplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.servers.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class JSubscriberTest {

    private final AnalyticsServer server = new AnalyticsServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theManifestRegistersTheFrameSubscriberWhichTracksMethodCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkSaServerUrl", server.url());
        Field instance = SensorsDataAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SaTrackManager.getInstance().init(app);

        // the app start has initialised the bus from the manifest
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent("ThirdSdk", "login", "{\"ok\":1}"));

        JSONObject event = null;
        for (int i = 0; i < 250 && event == null; i++) {
            Thread.sleep(20);
            for (JSONObject e : server.events()) {
                if ("501241".equals(e.getString("event"))) {
                    event = e;
                }
            }
        }
        assertEquals("ThirdSdk", event.getJSONObject("properties").getString("ThirtyName"));
        assertEquals("login", event.getJSONObject("properties").getString("IntName"));
    }
}
