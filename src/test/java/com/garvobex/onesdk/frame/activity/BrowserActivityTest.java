/*
 * Drives the in-app browser end to end under Robolectric. BrowserHelper.startBrowser on a plain
 * host activity records an intent, and that intent then builds a BrowserActivity whose web view,
 * the first child of its frame, must have loaded the given URL. The test then calls getAction on
 * that BridgeWebView. It checks that the request reached the ActionResultListener and that the
 * listener's JSON answer went back to the page as a javascript: URL carrying the callback id.
 */
package com.garvobex.onesdk.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.jalsania.sdk.common.utils.webview_v2.BridgeWebView;
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensTheUrlAndAnswersGetActionThroughTheListener() {
        // Records each action name the listener is asked for, so the test can check that getAction
        // reached it.
        List<String> asked = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserHelper.startBrowser(host, new BrowserBuilder("https://page.test/help", null, true, false,
                new ActionResultListener() {
                    @Override
                    public String getAction(String name, String param, Map<String, Object> map) {
                        asked.add(name);
                        return "{\"userId\":\"u1\"}";
                    }

                    @Override
                    public void callAction(String name, String param, Map<String, Object> map) {
                    }
                }));
        // Robolectric does not launch activities: the started intent is only recorded here and
        // must be replayed by hand below.
        Intent intent = shadowOf(host).getNextStartedActivity();

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        FrameLayout webViewFl = activity.findViewById(ResourceUtil.getId(activity, "bt_browser_wb_fl"));
        BridgeWebView webView = (BridgeWebView) webViewFl.getChildAt(0);
        assertEquals("https://page.test/help", shadowOf(webView).getLastLoadedUrl());

        webView.getAction("userInfo", "cb1", new HashMap<>());
        // Runs any work posted to the main looper, so an answer sent back through it is in place
        // before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals("userInfo", asked.get(0));
        // The answer reaches the page by loading a javascript: URL, so the last loaded URL now
        // holds the callback id cb1 and the userId u1 from the listener's JSON.
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("cb1") && js.contains("u1"));
    }
}
