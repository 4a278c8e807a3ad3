/*
 * Receives network timing records as JSON strings, turns each into a typed data object and hands
 * it to the QiniuHttpmonitors instance bound to the activity from NativeManager. Three static
 * entry points cover socket, patch and HTTP records. Each one logs the raw string, parses it with
 * NativeManager.convertToJsonMap, copies the fields across and makes one tracking call. No state
 * is kept between calls. Required numeric fields are parsed strictly, so bad input throws before
 * anything is tracked.
 */
package com.jalsania.netkitWrap;

import com.jalsania.bridge.NativeManager;
import com.jalsania.yunwei.netkite.core.QiniuHttpmonitors;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuHttpData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuPatchData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuSocketData;
import com.jalsania.yunwei.netkite.util.NetkiteLog;

import java.util.Map;

public class NetkitWrap {
    private static final String TAG = "NetkitWrap";

    /**
     * param:
     * {
     * start_timestamp:long
     * spend_time:long
     * data_length:long
     * host_ip:string
     * [gameId]:string
     * [eventId]:string
     * [eventName]:string
     * [userId]:string
     * }
     */
    public static void trackSocketData(String param) {
        NetkiteLog.d("trackSocketData : param = " + param);
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);
        QiniuSocketData socketData = new QiniuSocketData();
        // String.valueOf turns a missing key into "null", which Long.parseLong rejects with
        // NumberFormatException. A value whose text is "1500" becomes 1500L, while "1500.0" also
        // throws.
        long start_timestamp = Long.parseLong(String.valueOf(paramMap.get("start_timestamp")));
        long spend_time = Long.parseLong(String.valueOf(paramMap.get("spend_time")));
        long data_length = Long.parseLong(String.valueOf(paramMap.get("data_length")));
        // host_ip is cast, not converted: a missing key yields null, and a non-String value throws
        // ClassCastException.
        String host_ip = (String) paramMap.get("host_ip");

        socketData.setStart_timestamp(start_timestamp);
        socketData.setSpend_time(spend_time);
        socketData.setData_length(data_length);
        socketData.setHost_ip(host_ip);
        // Optional fields go through the same cast, so absent keys are passed to the setters as
        // null.
        socketData.setGameId((String) paramMap.get("gameId"));
        socketData.setEventId((String) paramMap.get("eventId"));
        socketData.setEventName((String) paramMap.get("eventName"));
        socketData.setUserId((String) paramMap.get("userId"));

        // The monitors instance is fetched on every call rather than cached, so it uses whatever
        // activity NativeManager reports at that moment.
        QiniuHttpmonitors.getInstance(NativeManager.getActivity()).trackSocketData(socketData);

    }


    /**
     * param:
     * {
     * start_timestamp:long
     * spend_time:long
     * data_length:long
     * url:string
     * [gameId]:string
     * [eventId]:string
     * [eventName]:string
     * }
     */
    public static void trackPatchData(String param) {
        NetkiteLog.d("trackPatchData : param = " + param);
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);
        QiniuPatchData socketData = new QiniuPatchData();
        // Parsing is as strict as in trackSocketData; patch records carry url in place of host_ip
        // and have no userId.
        long start_timestamp = Long.parseLong(String.valueOf(paramMap.get("start_timestamp")));
        long spend_time = Long.parseLong(String.valueOf(paramMap.get("spend_time")));
        long data_length = Long.parseLong(String.valueOf(paramMap.get("data_length")));
        String url = (String) paramMap.get("url");

        socketData.setStart_timestamp(start_timestamp);
        socketData.setSpend_time(spend_time);
        socketData.setData_length(data_length);
        socketData.setUrl(url);
        socketData.setGameId((String) paramMap.get("gameId"));
        socketData.setEventId((String) paramMap.get("eventId"));
        socketData.setEventName((String) paramMap.get("eventName"));

        QiniuHttpmonitors.getInstance(NativeManager.getActivity()).trackPatchData(socketData);

    }


    /**
     * param:
     * {
     * start_timestamp:long
     * spend_time:long
     * [gameId]:string
     * [eventId]:string
     * [eventName]:string
     * }
     */
    public static void trackHttpData(String param) {
        NetkiteLog.d("trackHttpData : param = " + param);
        Map<String, Object> paramMap = NativeManager.convertToJsonMap(param);
        QiniuHttpData qiniuHttpData = new QiniuHttpData();
        long start_timestamp = Long.parseLong(String.valueOf(paramMap.get("start_timestamp")));
        // HTTP records need only the two timing fields; data_length, url and userId are not read
        // even if present.
        long spend_time = Long.parseLong(String.valueOf(paramMap.get("spend_time")));
        qiniuHttpData.setStartTimestamp(start_timestamp);
        qiniuHttpData.setSpendTime(spend_time);
        qiniuHttpData.setGameId((String) paramMap.get("gameId"));
        qiniuHttpData.setEventId((String) paramMap.get("eventId"));
        qiniuHttpData.setEventName((String) paramMap.get("eventName"));
        QiniuHttpmonitors.getInstance(NativeManager.getActivity()).trackHttpData(qiniuHttpData);
    }
}
