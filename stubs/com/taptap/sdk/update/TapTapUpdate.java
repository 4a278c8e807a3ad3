/*
 * Stand-in for the TapTap forced-update check (com.taptap.sdk.update.TapTapUpdate). The store's
 * update service is not rebuilt: the check offers the update in a plain dialog. "Update" opens the
 * app's page in the store (market://details), "Cancel" or backing out reports onCancel().
 */
package com.taptap.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class TapTapUpdate {
    private TapTapUpdate() {
    }

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("A new version of this game is available.")
                .setPositiveButton("Update", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Log.w("TapTapUpdate", "no store app", e);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }
}
