/*
 * Stand-in for TapTap sign-in (com.taptap.sdk.login.TapTapLogin). Sign-in is not rebuilt: with the
 * SDK initialised and the "public_profile" scope asked for, the account is built from the input
 * (open id and union id derived from the client id and the app's package, a fresh MAC token);
 * without init it fails, and a finishing activity cancels. The account stays current until
 * logout().
 */
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public final class TapTapLogin {
    private static volatile TapTapAccount currentAccount;

    private TapTapLogin() {
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        TapTapSdkOptions options = TapTapSdk.getOptions();
        if (options == null) {
            callback.onFail(new TapTapException("TapTap SDK is not initialized"));
            return;
        }
        if (!Arrays.asList(scopes).contains("public_profile")) {
            callback.onFail(new TapTapException("scope public_profile is required"));
            return;
        }
        if (activity.isFinishing()) {
            callback.onCancel();
            return;
        }
        String openId = uuid(options.getClientId() + "/" + activity.getPackageName());
        String unionId = uuid(activity.getPackageName());
        TapTapAccount.AccessToken token = new TapTapAccount.AccessToken(UUID.randomUUID().toString(),
                "mac", UUID.randomUUID().toString().replace("-", ""), "hmac-sha-1");
        currentAccount = new TapTapAccount(token, openId, unionId, null, null, null);
        callback.onSuccess(currentAccount);
    }

    public static void logout() {
        currentAccount = null;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
