/*
 * Lazily created singleton wrapping SensorsDataAPI. init configures the shared API with the URL
 * from TrackUrlUtil plus "/pushData/mobile", and every track call later fetches
 * SensorsDataAPI.sharedInstance(). Instance saTrackEvent and the static sensorsTrack overloads
 * first check the bt_upload_data manifest flag. The static path funnels into doVerify2Track, which
 * dispatches on the payload's runtime type and drops payloads with keys RegularUtil flags.
 * Failures are passed to sendTrackEntryException and never thrown to the caller.
 */
package com.garvobex.onesdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.track.util.RegularUtil;
import com.garvobex.onesdk.track.util.TrackUrlUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SaTrackManager {

    /**
     * Created on the first getInstance call; the static paths use it only to read isUploadData.
     */
    private static SaTrackManager instance;

    public static SaTrackManager getInstance() {
        if (instance == null) {
            instance = new SaTrackManager();
        }
        return instance;
    }


    private SaTrackManager() {
    }

    /**
     * Should run before tracking; until then a null sharedInstance is reported and the event
     * skipped.
     */
    public void init(Context context) {
        initSensorsDataAPI(context);
    }

    /**
     * For a base URL "<base>" the server URL is "<base>/pushData/mobile", with SDK debug mode
     * turned off.
     */
    private void initSensorsDataAPI(Context context) {
        // 神策数据收集地址
        String SA_SERVER_URL = TrackUrlUtil.getUrl() + "/pushData/mobile";
        // 初始化 Sensors Analytics 的 SDK
        SensorsDataAPI.sharedInstance(
                context, SA_SERVER_URL, "", SensorsDataAPI.DebugMode.DEBUG_OFF);

        LogUtil.p("SaTrackManager.initSensorsDataAPI url=" + SA_SERVER_URL);
    }

    /**
     * 是否上传数据
     */
    private boolean isUploadData() {
        // Missing meta-data defaults to true, so uploading is on unless the manifest sets the flag
        // to false.
        return ManifestUtil.getBooleanMetaData(ContextBaseUtil.getInstance().getContext(), "bt_upload_data", true);
    }

    /**
     * @param eventName 事件名称
     */
    public void saTrackEvent(String eventName, boolean setData) {
        // Passing null data selects the no-properties branch of the overload below.
        saTrackEvent(eventName, null, setData);
    }

    /**
     * @param eventName 事件名称
     */
    public void saTrackEvent(String eventName, Map<String, String> addData, boolean setData) {
        // This path skips the isKeyValid check.
        if (!isUploadData()) {
            return;
        }
        try {
            SensorsDataAPI sa = SensorsDataAPI.sharedInstance();
            if (sa == null) {
                throw new IllegalStateException("SensorsDataAPI not initialized");
            }
            // Null and empty maps both take the plain track call without properties.
            if (addData != null && addData.isEmpty() == false) {
                LogUtil.p("saEvent Id = " + eventName + ",data=" + addData.toString());
                sa.track(eventName, addData, setData);
            } else {
                LogUtil.p("saEvent Id = " + eventName);
                sa.track(eventName, setData);
            }
        } catch (Exception e) {
            // Any exception, including the IllegalStateException above, is reported with stage
            // "saTrackEvent" and printed.
            sendTrackEntryException(eventName, "saTrackEvent", e);
            e.printStackTrace();
        }
    }

    /**
     * Each overload only fixes the static type of addData; doVerify2Track branches on its runtime
     * type.
     */
    public static void sensorsTrack(String eventName, boolean setData) {
        doVerify2Track(eventName, null, setData);
    }

    public static void sensorsTrack(String eventName, Map addData, boolean setData) {
        doVerify2Track(eventName, addData, setData);
    }

    public static void sensorsTrack(String eventName, String addData, boolean setData) {
        doVerify2Track(eventName, addData, setData);
    }

    public static void sensorsTrack(String eventName, JSONObject addData, boolean setData) {
        doVerify2Track(eventName, addData, setData);
    }


    private static void doVerify2Track(String eventName, Object addData, boolean setData) {
        // Checks run in order: upload flag, empty event id, missing API, then payload dispatch;
        // the last two failures are reported before returning.
        if (!getInstance().isUploadData()) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.e("事件id为空，统计失败");
            sendTrackEntryException(eventName, "doVerify2Track.emptyEventId", new IllegalArgumentException("eventId is empty"));
            return;
        }
        SensorsDataAPI sa = SensorsDataAPI.sharedInstance();
        if (sa == null) {
            sendTrackEntryException(eventName, "doVerify2Track.apiNull", new IllegalStateException("SensorsDataAPI not initialized"));
            return;
        }
        try {
            if (addData == null) {
                LogUtil.p("sensorsTrack Id = " + eventName);
                sa.track(eventName, setData);
            } else if (addData instanceof String) {
                // An empty string is tracked without properties. "{\"a\":1}" becomes property a=1,
                // while "[1]" fails to parse and is reported under stage doVerify2Track.jsonParse.
                String data = String.valueOf(addData);
                if (TextUtils.isEmpty(data)) {
                    LogUtil.p("sensorsTrack Id = " + eventName);
                    sa.track(eventName, setData);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (isKeyValid(eventName, jsonObject)) {
                            LogUtil.p("sensorsTrack Id = " + eventName + ", data: " + jsonObject.toString());
                            sa.track(eventName, jsonObject, setData);
                        }
                    } catch (Exception e) {
                        LogUtil.e("字符串格式错误,eventId=" + eventName + ", " + data);
                        sendTrackEntryException(eventName, "doVerify2Track.jsonParse", e);
                    }
                }
            } else if (addData instanceof Map) {
                Map data = (Map) addData;
                // A rejected map is only logged; the event is dropped without an exception report.
                if (isKeyValid(eventName, data)) {
                    LogUtil.p("sensorsTrack Id = " + eventName + ", data: " + data.toString());
                    sa.track(eventName, data, setData);
                }
            } else if (addData instanceof JSONObject) {
                JSONObject jsonObject = ((JSONObject) addData);
                if (isKeyValid(eventName, jsonObject)) {
                    LogUtil.p("sensorsTrack Id = " + eventName + jsonObject.toString());
                    sa.track(eventName, jsonObject, setData);
                }
            } else {
                // Any other payload type, such as an Integer, is ignored and the event is tracked
                // without properties.
                LogUtil.p("sensorsTrack Id = " + eventName);
                sa.track(eventName, setData);
            }
        } catch (Exception e) {
            sendTrackEntryException(eventName, "doVerify2Track", e);
            e.printStackTrace();
        }
    }

    /**
     * Labels failures as eventName#stage, e.g. "login#doVerify2Track.apiNull", and swallows errors
     * from the reporting call itself.
     */
    private static void sendTrackEntryException(String eventName, String stage, Throwable e) {
        try {
            SensorsDataAPI sa = SensorsDataAPI.sharedInstance();
            if (sa != null) {
                sa.reportTrackEventException(eventName + "#" + stage, e);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 判断事件key值是否合法
     */
    private static boolean isKeyValid(String eventId, Object data) {
        // Stops at the first key RegularUtil.isContainStr flags; map keys go through
        // String.valueOf, so a null key is checked as "null". Any other data type is logged and
        // rejected.
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (RegularUtil.isContainStr(key)) {
                    LogUtil.p("统计事件key值不合法，统计失败。eventId：" + eventId + "，包含SDK占用key：" + key);
                    return false;
                }
            }
            return true;
        }
        if (data instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) data;

            Set<?> s = map.entrySet();
            Map.Entry entry;
            for (Iterator<?> it = s.iterator(); it.hasNext(); ) {
                entry = (Map.Entry) it.next();
                String key = String.valueOf(entry.getKey());
                if (RegularUtil.isContainStr(key)) {
                    LogUtil.p("统计事件key值不合法，统计失败。eventId：" + eventId + "，包含SDK占用key：" + key);
                    return false;
                }
            }
            return true;
        }
        LogUtil.p("统计事件key值不合法，格式错误，无法解析字段是否符合发送条件。" + data.toString());
        return false;
    }
}
