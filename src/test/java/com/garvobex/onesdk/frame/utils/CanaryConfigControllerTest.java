package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import stubs.servers.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class CanaryConfigControllerTest {

    private final AnalyticsServer server = new AnalyticsServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void whenTheCanaryHostFailsTheDefaultConfigIsUsedAndTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkSaServerUrl", server.url());
        Field instance = SensorsDataAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SaTrackManager.getInstance().init(app);

        // the canary host of the resources is a placeholder that cannot be reached
        CanaryConfigController.getInstance().getCanaryConfig();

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
        assertEquals("sdk.login2205", used.getString("canaryId"));
        assertEquals("1", used.getString("moment"));
        assertEquals("-1", used.getString("requestResult"));
    }
}
