/*
 * Stand-in for the Lebian cloud-host client (com.excean.lysdk). The cloud host itself is not
 * rebuilt: the app counts as running on the host only when the manifest meta-data
 * "lysdkCloudHost" is true, and then the host answers every request with no data and takes every
 * message without a reply.
 */
package com.excean.lysdk.client.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.response.CustomizeResponse;

public class CustomizeTask {
    public static final String META_CLOUD_HOST = "lysdkCloudHost";
    private static final String TAG = "lysdk";

    private final Context context;

    public CustomizeTask(Context context) {
        this.context = context;
    }

    public boolean isHostConnected() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta != null && meta.getBoolean(META_CLOUD_HOST, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public CustomizeResponse sendSyncCustomizeRequest(CustomizeRequest request) {
        Log.i(TAG, "request " + request.getData() + ", host connected=" + isHostConnected());
        return new CustomizeResponse(new Bundle());
    }

    public void sendAsyncCustomizeMessage(String message) {
        Log.i(TAG, "message " + message + ", host connected=" + isHostConnected());
    }
}
