package com.garvobex.onesdk.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import stubs.servers.AnalyticsServer;
import stubs.servers.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class SaTrackManagerTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private AnalyticsServer server;
    private Application app;
    /**
     * The live meta-data bundle; switches put into it, such as bt_upload_data, are read by the
     * tracking code.
     */
    private Bundle metaData;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        // Same bundle trackToStandIn writes the server URL into, kept so tests can change switches
        // later.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        server = trackToStandIn(app);
    }

    /** Points the app's analytics client at a new stand-in server, as the meta-data sdkSaServerUrl does at the app's start. */
    public static AnalyticsServer trackToStandIn(Application app) throws Exception {
        // The URL goes into meta-data before the old analytics instance is dropped and init runs,
        // so the newly built client picks up this server.
        AnalyticsServer server = new AnalyticsServer();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdkSaServerUrl", server.url());
        // Clearing the static instance forces the analytics client to be built again instead of
        // keeping the previous test's server.
        setStatic(SensorsDataAPI.class, "instance", null);
        SaTrackManager.getInstance().init(app);
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets a private static field by reflection and returns its previous value.
     */
    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Waits for the first event received with this id and property value.
     */
    public static JSONObject awaitEvent(AnalyticsServer server, String id, String key, String value) throws Exception {
        // Five-second deadline, polled every 20 ms; each pass rescans all events received so far
        // and returns the first match.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : server.events()) {
                if (id.equals(event.getString("event")) && value.equals(event.getJSONObject("properties").optString(key))) {
                    return event;
                }
            }
            Thread.sleep(20);
        }
        // The message lists every event received, to show what arrived instead.
        throw new AssertionError("no event " + id + " with " + key + "=" + value + " in " + server.events());
    }

    /**
     * Sends a flushed marker event and returns the ids of the events received up to it, leaving
     * out the network errors that requests of other tests may still report.
     */
    private String idsUpToMarker() throws Exception {
        // Upload is turned on for the marker alone, so it arrives even in a test that switched
        // uploads off.
        metaData.putBoolean("bt_upload_data", true);
        SaTrackManager.sensorsTrack("marker", true);
        StringBuilder ids = new StringBuilder();
        long end = System.currentTimeMillis() + 5000;
        // The id list is rebuilt on every pass until it ends with the marker or five seconds pass;
        // for example events 1002, 502715 and marker give "1002,marker".
        while (!ids.toString().endsWith("marker") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ids.setLength(0);
            for (JSONObject event : server.events()) {
                // Event 502715 is the network-error event, which requests from other tests may
                // still report at any time.
                if (!"502715".equals(event.getString("event"))) {
                    ids.append(ids.length() == 0 ? "" : ",").append(event.getString("event"));
                }
            }
        }
        return ids.toString();
    }

    @Test
    public void networkErrorOfAnSdkRequestIsTrackedOnTheAnalyticsServer() throws Exception {
        // The application's start added its network-error interceptor; a new client takes it up.
        setStatic(OkHttpUtil.class, "mInstance", null);
        LoopbackServer down = new LoopbackServer();
        // The server is stopped straight after it starts, so its URL refuses connections and the
        // request fails.
        down.stop();

        OkHttpUtil.getInstance().getJsonDataAsyn(down.url() + "/oneserver/init", null, Object.class);

        JSONObject event = awaitEvent(server, "502715", "path", "/oneserver/init");
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("127.0.0.1", properties.getString("host"));
        assertEquals("Android", properties.getString("$os"));
        // The event time must be within a minute of now.
        assertTrue(Math.abs(event.getLong("time") - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void uploadSwitchOffSendsNothingOnEitherPath() throws Exception {
        metaData.putBoolean("bt_upload_data", false);

        SaTrackManager.sensorsTrack("502892", "{\"step\":\"1\"}", true);
        SaTrackManager.getInstance().saTrackEvent("501241", Collections.singletonMap("a", "b"), true);

        // Only the marker arrives, so neither call sent anything while uploads were off.
        assertEquals("marker", idsUpToMarker());
    }

    @Test
    public void reservedPropertyKeyDropsTheEventAndValidOnesCarryTheirProperties() throws Exception {
        // $os is a reserved key, so this event is expected to be dropped, like the non-JSON
        // properties of 1003 below.
        SaTrackManager.sensorsTrack("1001", Collections.singletonMap("$os", "fake"), false);
        SaTrackManager.sensorsTrack("1002", "{\"level\":\"5\"}", false);
        SaTrackManager.sensorsTrack("1003", "not json", false);

        // Of the three events only 1002 arrives, before the marker.
        assertEquals("1002,marker", idsUpToMarker());
        awaitEvent(server, "1002", "level", "5");
    }
}
