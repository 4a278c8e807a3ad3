/*
 * Starts CustomerV2Activity from the intent that BrowserHelper builds for a BrowserBuilder, and
 * checks that its web view loaded the given URL. It then exercises two of the activity's file
 * paths. One is a download that no app can open. The other shares a cache file as a content Uri
 * whose authority is the package name plus ".websdk.fileprovider", which PathUtils must map back
 * to the same file path.
 */
package com.garvobex.onesdk.frame.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.FrameLayout;

import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CustomerV2ActivityTest {

    @Test
    public void thePageLoadsAndACameraFileIsSharedFromTheCacheAndFoundAgain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerV2Activity activity = Robolectric.buildActivity(CustomerV2Activity.class,
                BrowserHelper.builder2CustomerV2Intent(host, new BrowserBuilder("https://page.test/service"))).setup().get();
        FrameLayout webViewFl = activity.findViewById(ResourceUtil.getId(activity, "layout_customer_webview_fl"));
        assertEquals("https://page.test/service", shadowOf((android.webkit.WebView) webViewFl.getChildAt(0)).getLastLoadedUrl());
        // a download that no installed app can open leaves the page as it is
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf((android.webkit.WebView) webViewFl.getChildAt(0)).getDownloadListener()
                .onDownloadStart("https://page.test/file.bin", "", "", "application/octet-stream", 1);

        File photo = new File(activity.getCacheDir(), "photo.jpg");
        photo.createNewFile();
        // getUriForFile turns the cache file into a content Uri under the activity's own provider
        // authority.
        Uri uri = activity.getUriForFile(activity, photo);

        assertEquals(activity.getPackageName() + ".websdk.fileprovider", uri.getAuthority());
        // Round trip: the path resolved from the content Uri must equal the file's path.
        assertEquals(photo.getPath(), PathUtils.getFileAbsolutePath(activity, uri));
    }
}
