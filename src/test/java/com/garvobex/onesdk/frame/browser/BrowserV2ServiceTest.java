/*
 * Checks BrowserV2Service, which shows a web page as an overlay added to an activity's decor view
 * and found by ROOT_LAYOUT_TAG. Opening and closing both take effect only once the main looper
 * runs, so each step is followed by idleMainLooper. Back is handled on key up: on the first page
 * it closes the overlay and reports the key as consumed, and with no overlay left it no longer
 * consumes it. A second open while one is showing replaces it rather than stacking a second
 * overlay.
 */
package com.garvobex.onesdk.frame.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvobex.sdk.base.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BrowserV2ServiceTest {

    @Test
    public void theOverlayShowsThePageAndBackOnTheFirstPageClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        BrowserV2Service service = new BrowserV2Service(activity);

        service.openWebView("https://page.test/news", true);
        // The overlay is attached by work posted to the main looper, so it does not exist until
        // this runs.
        ShadowLooper.idleMainLooper();

        ViewGroup root = decor.findViewWithTag(BrowserV2Service.ROOT_LAYOUT_TAG);
        assertNotNull(root);
        FrameLayout webViewFl = root.findViewById(ResourceUtil.getId(activity, "bt_browser_wb_fl"));
        assertEquals("https://page.test/news", shadowOf((WebView) webViewFl.getChildAt(0)).getLastLoadedUrl());

        // Key down for back is not consumed; only key up acts on it.
        assertFalse(service.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(service.onKeyUp(KeyEvent.KEYCODE_BACK, null));
        ShadowLooper.idleMainLooper();

        assertNull(decor.findViewWithTag(BrowserV2Service.ROOT_LAYOUT_TAG));
        // With the overlay gone, back falls through to the activity again.
        assertFalse(service.onKeyUp(KeyEvent.KEYCODE_BACK, null));
    }

    @Test
    public void aSecondOpenReplacesTheOpenOverlaySoCloseLeavesNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        BrowserV2Service service = new BrowserV2Service(activity);
        // Counts the decor's children before any open, so the check below can tell one overlay
        // from two.
        int views = decor.getChildCount();

        service.openWebView("https://page.test/a", true);
        service.openWebView("https://page.test/b", true);
        ShadowLooper.idleMainLooper();
        // Two opens add one child in total, because the second overlay takes the first one's
        // place.
        assertEquals(views + 1, decor.getChildCount());

        service.closeWebView();
        ShadowLooper.idleMainLooper();
        assertNull(decor.findViewWithTag(BrowserV2Service.ROOT_LAYOUT_TAG));
    }
}
