/*
 * Drives WebViewDialog under Robolectric. Showing it loads the given URL into its BridgeWebView
 * and shows the top bar. JSON posted to the "nativeBridge" interface is answered by loading a
 * javascript: URL that calls the named callback. A call to openLink starts ACTION_VIEW for the url
 * and reports {"result":true}, and a call to close dismisses the dialog. The back button goes back
 * once while the view can go back, and closes the dialog once it cannot.
 */
package com.jalsania.sdk.common.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalsania.sdk.common.R;
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    private static final String URL = "https://notice.test/board";

    @Test
    public void opensThePageInItsLayoutAndAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDialog dialog = new WebViewDialog(activity, URL);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.bt_full_screen_webview_top).isShown());
        BridgeWebView webView = dialog.findViewById(R.id.bt_full_screen_weiview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());

        // This interface is the object the page calls, so posting JSON to it acts as a message
        // from the page, keyed by _action, _target and _cb.
        BaseJavascriptInterface bridge = (BaseJavascriptInterface) shadow.getJavascriptInterface("nativeBridge");
        // A get of getVersion with callback onVersion, answered as javascript:onVersion("1_1").
        bridge.postMessage("{\"_action\":\"get\",\"_target\":\"getVersion\",\"_cb\":\"onVersion\"}");
        // Idling runs any work queued on the main thread before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onVersion(\"1_1\")", shadow.getLastLoadedUrl());

        bridge.postMessage("{\"_action\":\"call\",\"_target\":\"openLink\",\"_cb\":\"opened\",\"url\":\"https://www.example.test/a\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.example.test/a", started.getDataString());
        // The callback argument is a JSON text quoted inside a JavaScript call, so its inner
        // quotes arrive escaped.
        assertEquals("javascript:opened(\"{\\\"result\\\":true}\")", shadow.getLastLoadedUrl());

        bridge.postMessage("{\"_action\":\"call\",\"_target\":\"close\"}");
        // Close takes effect before postMessage returns, since no looper is idled here.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backButtonStepsBackThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDialog dialog = new WebViewDialog(activity, URL);
        dialog.show();
        BridgeWebView webView = dialog.findViewById(R.id.bt_full_screen_weiview);
        // Two history entries allow exactly one step back.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "/2");
        dialog.findViewById(R.id.bt_full_screen_weiview_back).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        dialog.findViewById(R.id.bt_full_screen_weiview_back).performClick();
        // With history at its first entry, the same button now dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
