package com.garvobex.onesdk.frame;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.nettask.ReNewZcTokenRespData;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * ZC 令牌：登录校验成功后保存（JSubscriber 收到 LoginVerifiedSuccessEvent 时调用），在过期前向服务器续期。
 * <p>
 * The token is a JWT whose payload carries "exp" in seconds of the server's clock. timeDiff
 * (server minus local, in ms, from TimeDiffEvent) maps that expiry onto the local clock. A token
 * without a readable expiry is renewed every {@link #DEFAULT_RENEW_INTERVAL_MS}.
 */
public class ZCTokenHelper {

    /** Renewal starts this long before the token runs out. */
    private static final long RENEW_AHEAD_MS = 5 * 60 * 1000L;
    private static final long DEFAULT_RENEW_INTERVAL_MS = 30 * 60 * 1000L;
    private static final long RETRY_DELAY_MS = 60 * 1000L;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable RENEW_TASK = ZCTokenHelper::renew;

    private static volatile long timeDiff;
    private static volatile String zcToken;
    private static String openId;
    private static String userId;

    private ZCTokenHelper() {
    }

    public static void setTimeDiff(long diff) {
        timeDiff = diff;
    }

    /**
     * Keeps the token of a verified login and schedules its renewal, replacing any earlier one.
     */
    public static synchronized void scheduleZcTokenTask(String token, String open, String user) {
        LogUtil.p("scheduleZcTokenTask userId=" + user);
        zcToken = token;
        openId = open;
        userId = user;
        scheduleRenew();
    }

    /**
     * Drops the token at logout, so no renewal runs for an account that is gone.
     */
    public static synchronized void cancelZcTokenTask() {
        HANDLER.removeCallbacks(RENEW_TASK);
        zcToken = null;
        openId = null;
        userId = null;
    }

    public static String getZcToken() {
        String token = zcToken;
        return token == null ? "" : token;
    }

    public static boolean isValidZcToken() {
        String token = zcToken;
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        long expireTime = getExpireTimeMillis(token);
        return expireTime <= 0 || serverNow() < expireTime;
    }

    private static long serverNow() {
        return System.currentTimeMillis() + timeDiff;
    }

    private static synchronized void scheduleRenew() {
        HANDLER.removeCallbacks(RENEW_TASK);
        if (TextUtils.isEmpty(zcToken)) {
            return;
        }
        long expireTime = getExpireTimeMillis(zcToken);
        long delay = expireTime > 0 ? Math.max(0, expireTime - RENEW_AHEAD_MS - serverNow()) : DEFAULT_RENEW_INTERVAL_MS;
        LogUtil.p("zcToken renew in " + delay + " ms");
        HANDLER.postDelayed(RENEW_TASK, delay);
    }

    private static synchronized void renew() {
        final String token = zcToken;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        OneSdkServerTask.getInstance().renewZctoken(token, openId, userId, new OkHttpCallBack<ReNewZcTokenRespData>() {
            @Override
            public void onResponse(ReNewZcTokenRespData response) {
                synchronized (ZCTokenHelper.class) {
                    // A logout or a new login while the request ran makes its answer stale.
                    if (!token.equals(zcToken)) {
                        return;
                    }
                    if (response == null || TextUtils.isEmpty(response.zcToken)) {
                        HANDLER.postDelayed(RENEW_TASK, RETRY_DELAY_MS);
                        return;
                    }
                    zcToken = response.zcToken;
                    scheduleRenew();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.p("renewZctoken failed, code=" + errorCode + ", msg=" + errorMsg);
                synchronized (ZCTokenHelper.class) {
                    if (token.equals(zcToken)) {
                        HANDLER.postDelayed(RENEW_TASK, RETRY_DELAY_MS);
                    }
                }
            }
        });
    }

    /**
     * The "exp" claim of the token's JWT payload in ms, or 0 when the token carries none.
     */
    private static long getExpireTimeMillis(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8)).optLong("exp") * 1000L;
        } catch (IllegalArgumentException | JSONException e) {
            return 0;
        }
    }
}
