package com.garvobex.sensor.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.garvobex.onesdk.common.utils.CrashSightUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.track.manager.CorrectClientTimeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's analytics client. Each tracked event gets the device's preset properties and the
 * server-corrected time and waits in a queue; the queue goes to the server as one JSON array
 * when an event asks to be sent at once, when it holds BULK_SIZE events, or every
 * FLUSH_INTERVAL_MS. Events that fail to go stay queued for the next send.
 */
public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF
    }

    private static final int BULK_SIZE = 100;
    private static final long FLUSH_INTERVAL_MS = 15 * 1000;
    /** The oldest events are dropped past this, while the server can't be reached. */
    private static final int MAX_QUEUE_SIZE = 10000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile SensorsDataAPI instance;

    private final Context context;
    private final String serverUrl;
    private final JSONObject presetProperties;
    private final List<JSONObject> queue = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    /** Queue and sends run on this one thread, in order. */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private boolean timeCorrectionStarted;

    private SensorsDataAPI(Context context, String serverUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = serverUrl;
        this.presetProperties = createPresetProperties(this.context);
        worker.scheduleWithFixedDelay(this::sendQueue, FLUSH_INTERVAL_MS, FLUSH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts the client once; later calls return the first one.
     *
     * @param serverUrl address the events are posted to
     * @param debugMode only DEBUG_OFF: events are sent, with no debug check by the server
     */
    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl, DebugMode debugMode) {
        if (instance == null) {
            synchronized (SensorsDataAPI.class) {
                if (instance == null) {
                    instance = new SensorsDataAPI(context, serverUrl);
                }
            }
        }
        return instance;
    }

    /**
     * The started client, or null before sharedInstance(Context, ...) ran.
     */
    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void track(String eventName, boolean isFlush) {
        track(eventName, new JSONObject(), isFlush);
    }

    public void track(String eventName, Map properties, boolean isFlush) {
        track(eventName, new JSONObject(properties), isFlush);
    }

    public void track(String eventName, JSONObject properties, boolean isFlush) {
        JSONObject event = new JSONObject();
        try {
            JSONObject allProperties = new JSONObject(presetProperties.toString());
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                allProperties.put(key, properties.get(key));
            }
            event.put("type", "track");
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis() + CorrectClientTimeManager.getInstance().getTimeDifference());
            event.put("distinct_id", DeviceCodeUtil.getDeviceCode(context));
            event.put("properties", allProperties);
        } catch (JSONException e) {
            reportTrackEventException(eventName + "#track", e);
            return;
        }
        worker.execute(() -> {
            queue.add(event);
            if (queue.size() > MAX_QUEUE_SIZE) {
                queue.remove(0);
            }
            if (isFlush || queue.size() >= BULK_SIZE) {
                sendQueue();
            }
        });
    }

    /**
     * A failure of the tracking itself: logged and handed to the crash reports, never tracked, so
     * that it can't loop.
     */
    public void reportTrackEventException(String label, Throwable e) {
        LogUtil.w("SensorsDataAPI track exception " + label, e);
        CrashSightUtil.postCatchedException(new RuntimeException(label, e));
    }

    private void sendQueue() {
        if (queue.isEmpty()) {
            return;
        }
        // The clock is corrected once, when the client first talks to its server: by then the
        // app has finished setting up its shared HTTP client.
        if (!timeCorrectionStarted) {
            timeCorrectionStarted = true;
            CorrectClientTimeManager.getInstance().correctClientTime();
        }
        List<JSONObject> sending = new ArrayList<>(queue);
        JSONArray data = new JSONArray(sending);
        Request request = new Request.Builder()
                .url(serverUrl)
                .post(RequestBody.create(JSON, data.toString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                queue.subList(0, sending.size()).clear();
                LogUtil.p("SensorsDataAPI sent " + sending.size() + " events");
            } else {
                LogUtil.w("SensorsDataAPI send failed, HTTP " + response.code());
            }
        } catch (Exception e) {
            LogUtil.w("SensorsDataAPI send failed, " + e.getMessage());
        }
    }

    private static JSONObject createPresetProperties(Context context) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("$lib", "Android");
            properties.put("$os", "Android");
            properties.put("$os_version", Build.VERSION.RELEASE);
            properties.put("$manufacturer", Build.MANUFACTURER);
            properties.put("$model", Build.MODEL);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            properties.put("$app_version", info.versionName);
        } catch (Exception e) {
            LogUtil.w("SensorsDataAPI preset properties", e);
        }
        return properties;
    }
}
