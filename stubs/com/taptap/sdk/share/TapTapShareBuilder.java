/*
 * Stand-in for TapTap sharing (com.taptap.sdk.share.TapTapShareBuilder): hands the images and
 * texts to the TapTap app ("com.taptap") with an ACTION_SEND_MULTIPLE intent. share() returns -1
 * when that app is not installed, 0 when it took the share and -2 when it cannot take it.
 */
package com.taptap.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {
    private static final String TAPTAP_PACKAGE = "com.taptap";

    private String title;
    private String contents;
    private String hashtagIds;
    private String groupLabelId;
    private String failUrl;
    private ArrayList<Uri> footerImageUrls = new ArrayList<>();

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShareBuilder addFailUrl(String failUrl) {
        this.failUrl = failUrl;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        this.footerImageUrls = footerImageUrls;
        return this;
    }

    public Request build() {
        return new Request();
    }

    public class Request {
        public int share(Activity activity) {
            try {
                activity.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                    .setPackage(TAPTAP_PACKAGE)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_TITLE, title)
                    .putExtra(Intent.EXTRA_TEXT, contents)
                    .putExtra("hashtagIds", hashtagIds)
                    .putExtra("groupLabelId", groupLabelId)
                    .putExtra("failUrl", failUrl)
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, footerImageUrls)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(intent);
                return 0;
            } catch (ActivityNotFoundException e) {
                return -2;
            }
        }
    }
}
