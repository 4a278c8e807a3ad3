// Stand-in for the Gravity Engine SDK (cn.gravity.android), which no registry serves. initialize
// succeeds when the access token matches the config's and is not empty; tracked events are
// recorded as {event, properties JSON} (trackedEvents()). The client id follows the configured
// priority order.
package cn.gravity.android;

import android.provider.Settings;
import android.text.TextUtils;

import cn.gravity.android.oaid.OaidHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GravityEngineSDK {
    private static final List<String[]> events = new ArrayList<>();
    private static long calibratedTime;
    private final GEConfig config;

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        return new GravityEngineSDK(config);
    }

    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean withCaid) {
        if (TextUtils.isEmpty(accessToken) || !accessToken.equals(config.accessToken)) {
            callback.onFailed("invalid access token", new JSONObject());
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("channel", channel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onSuccess(response, new JSONObject());
    }

    /**
     * Only stores the timestamp, and nothing in this stub reads it; the real SDK uses it to
     * correct the times of tracked events.
     */
    public static void calibrateTime(long timestamp) {
        calibratedTime = timestamp;
    }

    /**
     * Events stay in this process-wide list and are never uploaded, unlike the real SDK, which
     * reports them to its server.
     */
    public void track(String eventName, JSONObject properties) {
        synchronized (events) {
            events.add(new String[]{eventName, properties == null ? "{}" : properties.toString()});
        }
    }

    public static List<String[]> trackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public String getCurrentClientId() {
        for (GEConfig.ClientIdType type : config.clientIdOrder) {
            String id = null;
            if (type == GEConfig.ClientIdType.CLIENTID_ANDROID_ID && config.androidIdEnabled) {
                id = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else if (type == GEConfig.ClientIdType.CLIENTID_OAID && config.oaidEnabled) {
                id = OaidHelper.getOpenAdIdentifier(config.context);
            }
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return "";
    }
}
