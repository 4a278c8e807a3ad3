/*
 * Exercises the webview_v2 bridge. The first test builds a BridgeWebView through its builder and
 * posts JSON to its "nativeBridge" interface. A post to page and a call to close go to the
 * SubTargetListener. Other targets go to the ActionListener method named by _action, and a message
 * with no _action leaves no trace. The second test checks
 * DefaultBridgeWebViewClient.shouldOverrideUrlLoading: https URLs load in the view without
 * reaching lastInterceptUrl, and other schemes are offered to lastInterceptUrl first. Schemes it
 * leaves are started as an external activity unless unknown-URL interception is switched off.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionListener;
import com.jalsania.sdk.common.utils.webview_v2.agreement.SubTargetListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /**
     * Every listener method appends a short text here, so one list shows both the route each
     * message took and the order.
     */
    private final List<String> events = new ArrayList<>();

    private final ActionListener actions = new ActionListener() {
        @Override
        public void goAction(String target, String cb, Map<String, Object> map) {
            events.add("go " + target);
        }

        @Override
        public void getAction(String target, String cb, Map<String, Object> map) {
            events.add("get " + target + " " + cb);
        }

        @Override
        public void postAction(String target, String cb, Map<String, Object> map) {
            // Records the count field, showing that extra JSON keys reach the map, here the number
            // 3.
            events.add("post " + target + " " + map.get("count"));
        }

        @Override
        public void callAction(String target, String cb, Map<String, Object> map) {
            events.add("call " + target);
        }
    };

    private final SubTargetListener host = new SubTargetListener() {
        @Override
        public void closeWebView() {
            events.add("close");
        }

        @Override
        public void pageCall(boolean isEnd, String backCb) {
            events.add("page " + isEnd + " " + backCb);
        }

        @Override
        public boolean interceptBack(String cb, Map<String, Object> map) {
            return false;
        }
    };

    @Test
    public void pageMessagesReachTheHostAndItsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView.BridgeWebViewBuilder()
                .activity(activity).actionListener(actions).targetListener(host).build();
        // The builder has registered this interface on the view, and the page would call
        // postMessage on it.
        BaseJavascriptInterface bridge = (BaseJavascriptInterface) shadowOf(webView).getJavascriptInterface("nativeBridge");
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // A page target with isEnd and backCb goes to pageCall, not to the action listener, as the
        // first recorded event shows.
        bridge.postMessage("{\"_action\":\"post\",\"_target\":\"page\",\"isEnd\":true,\"backCb\":\"onBack\"}");
        bridge.postMessage("{\"_action\":\"get\",\"_target\":\"getUserInfoV2\",\"_cb\":\"cb1\"}");
        bridge.postMessage("{\"_action\":\"post\",\"_target\":\"report\",\"count\":3}");
        bridge.postMessage("{\"_action\":\"go\",\"_target\":\"pay\"}");
        bridge.postMessage("{\"_action\":\"call\",\"_target\":\"share\"}");
        bridge.postMessage("{\"_action\":\"call\",\"_target\":\"close\"}");
        // Without _action the message matches no route and records nothing.
        bridge.postMessage("{\"_target\":\"ignored\"}");
        // Events appear in posting order with no looper idled, so each message is routed before
        // postMessage returns.
        assertEquals("[page true onBack, get getUserInfoV2 cb1, post report 3, go pay, call share, close]",
                events.toString());
    }

    @Test
    public void clientLoadsWebPagesAndHandsOtherSchemesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(activity);
        final List<String> offered = new ArrayList<>();
        DefaultBridgeWebViewClient client = new DefaultBridgeWebViewClient() {
            @Override
            public boolean lastInterceptUrl(WebView view, String url) {
                offered.add(url);
                return url.startsWith("game://");
            }
        };
        // Gives the client the activity on which the external intent below is started.
        client.setWeakReference(activity);

        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.test/"));
        assertTrue(client.shouldOverrideUrlLoading(view, "game://open"));
        // A URL claimed by lastInterceptUrl starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Not claimed by the override, so the client starts an activity with this URL as its data
        // and reports the URL as handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/business"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://dl/business", started.getDataString());

        client.setIsInterceptUnKnowUrl(false);
        // With interception off, an unknown scheme is still offered to lastInterceptUrl but is
        // then left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(view, "tel:10086"));
        assertEquals("[game://open, weixin://dl/business, tel:10086]", offered.toString());
    }
}
