/*
 * Serializes a user's account-deletion context into JSON for a web page. toJsonForWeb fills an
 * instance with the user, the token, the game id and the device-properties singleton, then runs it
 * through Gson with an exclusion strategy.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class WebAccountDelInfo {
    public OneUserInfo oneUserInfo;
    public String zcToken;
    public String gameId;
    public DeviceProperties deviceProperties;

    public static String toJsonForWeb(OneUserInfo oneUserInfo, String zcToken) {
        WebAccountDelInfo map = new WebAccountDelInfo();
        map.oneUserInfo = oneUserInfo;
        // The game id is sent as a string, so 1024 becomes "1024".
        map.gameId = String.valueOf(BtUtil.getInstance().getGameId());
        map.zcToken = zcToken;
        // Going through getInstance also refreshes trackId and zoneId when the singleton already
        // exists. Gson skips its static instance field by default.
        map.deviceProperties = DeviceProperties.getInstance();
        GsonBuilder builder = new GsonBuilder();
        builder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Only OneUserInfo.revokeCloseHtmlText is dropped, which keeps the HTML text out
                // of the payload; every other field and class is serialized.
                if (f.getDeclaringClass() == OneUserInfo.class) {
                    if ("revokeCloseHtmlText".equals(f.getName())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        Gson gson = builder.create();
        return gson.toJson(map);
    }

    @Override
    public String toString() {
        return "WebAccountDelInfo{" +
                "oneUserInfo=" + oneUserInfo +
                ", zcToken='" + zcToken + '\'' +
                ", gameId='" + gameId + '\'' +
                ", deviceProperties=" + deviceProperties +
                '}';
    }
}
