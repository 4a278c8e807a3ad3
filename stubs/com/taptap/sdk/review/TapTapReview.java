/*
 * Stand-in for the TapTap review page (com.taptap.sdk.review.TapTapReview): opens the app's page
 * in the store (market://details) with the context TapTapSdk was initialised with.
 */
package com.taptap.sdk.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;

public final class TapTapReview {
    private static final String TAG = "TapTapReview";

    private TapTapReview() {
    }

    public static void openReview() {
        Context context = TapTapSdk.getContext();
        if (context == null) {
            Log.w(TAG, "TapTap SDK is not initialized");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no store app", e);
        }
    }
}
