/*
 * Checks the web overlay that a Unity game opens over the activity's decor view. JSON requests set
 * where it sits, which URL it loads and how back presses are handled. Pages talk through the
 * "nativeBridge" JavaScript interface; their messages reach UnityPlayer as JSON with a msgkey, and
 * callbackWebView sends replies back to the page as javascript: URLs. Views are found by the
 * bridge's tags, and UnityPlayer's static record of sent messages is cleared before each test.
 */
package com.jalsania.android.webview.bridge.unity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jalsania.android.webview.bridge.WebBridgeManager
import com.jalsania.sdk.common.utils.webview_v2.BaseJavascriptInterface
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnityWebBridgeTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.clearSentMessages()
    }

    /**
     * The overlay is added to the decor view, which is a FrameLayout.
     */
    private fun decor() = activity.window.decorView as FrameLayout

    /**
     * Finds the overlay's WebView by its tag; it is null when no overlay is open.
     */
    private fun webView() = decor().findViewWithTag<WebView>(UnityWebBridge.TAG)

    /**
     * Calls the object registered as "nativeBridge" directly, as a page's script would.
     */
    private fun postFromPage(json: String) {
        (shadowOf(webView()).getJavascriptInterface("nativeBridge") as BaseJavascriptInterface).postMessage(json)
    }

    /**
     * Index 2 of each sent message is its JSON payload.
     */
    private fun messages() = UnityPlayer.sentMessages().map { JSONObject(it[2]) }

    @Test
    fun openShowsOverlayThenPageActionsReachUnityAndCloseRemovesIt() {
        // x and y become the overlay's left and top margins, and width and height its layout size.
        UnityWebBridge.openWebView(
            """{"x":5,"y":6,"width":400,"height":300,"url":"https://example.test/page","showToolBar":true}""", activity
        )
        shadowOf(Looper.getMainLooper()).idle()
        val content = decor().findViewWithTag<LinearLayout>(UnityWebBridge.CONTENT_TAG)
        val params = content.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(5, 6, 400, 300), listOf(params.leftMargin, params.topMargin, params.width, params.height))
        assertEquals(View.VISIBLE, decor().findViewWithTag<View>(UnityWebBridge.TITLE_TAG).visibility)
        assertEquals("https://example.test/page", shadowOf(webView()).lastLoadedUrl)

        // The extra "key" field of a get message is passed to Unity under the same name.
        postFromPage("""{"_action":"get","_target":"userInfo","_cb":"onUser","key":"v"}""")
        postFromPage("""{"_action":"post","_target":"share","_cb":"onShare"}""")
        // Messages are recorded in the order they were posted, so the get comes first and the post
        // second.
        val (get, post) = messages()
        assertEquals(listOf("key_webview_get_action", "userInfo", "onUser", "v"),
            listOf(get.getString("msgkey"), get.getString("target"), get.getString("callback"), get.getString("key")))
        assertEquals(listOf("key_webview_post_action", "share"), listOf(post.getString("msgkey"), post.getString("target")))

        // paramJson is put into the call as a quoted, escaped string: {"name":"a"} becomes
        // onUser("{\"name\":\"a\"}").
        UnityWebBridge.callbackWebView("""{"callback":"onUser","paramJson":"{\"name\":\"a\"}"}""", activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:onUser(\"{\\\"name\\\":\\\"a\\\"}\")", shadowOf(webView()).lastLoadedUrl)

        // Cleared so that single() below sees only the close message; it fails if there is not
        // exactly one.
        UnityPlayer.clearSentMessages()
        UnityWebBridge.closeWebView("", activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(decor().findViewWithTag<View>(UnityWebBridge.CONTENT_TAG))
        assertEquals("key_webview_close", messages().single().getString("msgkey"))
    }

    @Test
    fun unityOverlayAfterHostOverlayStillReportsToUnity() {
        // A host overlay is opened and closed first through the other manager, to show that the
        // Unity overlay still reports to Unity afterwards.
        WebBridgeManager.open(activity, url = "https://example.test/host")
        shadowOf(Looper.getMainLooper()).idle()
        WebBridgeManager.close(activity)
        shadowOf(Looper.getMainLooper()).idle()
        UnityWebBridge.openWebView("""{"url":"https://example.test/unity"}""", activity)
        shadowOf(Looper.getMainLooper()).idle()
        postFromPage("""{"_action":"get","_target":"t","_cb":"c"}""")
        // No looper idle comes before the check, so the close message is sent during the call
        // itself.
        UnityWebBridge.closeWebView("", activity)
        assertEquals(listOf("key_webview_get_action", "key_webview_close"), messages().map { it.getString("msgkey") })
    }

    @Test
    fun resizeMovesTheOverlayAndBackClosesItUnlessIgnored() {
        // With no overlay open, back is not intercepted.
        assertEquals(false, UnityWebBridge.interceptBack(activity))
        UnityWebBridge.openWebView("""{"url":"https://example.test/a"}""", activity)
        // The looper is not idled, so open and resize have already taken effect by the time the
        // call returns.
        UnityWebBridge.resetWebViewSize("""{"x":1,"y":2,"width":30,"height":40}""", activity)
        val params = decor().findViewWithTag<View>(UnityWebBridge.CONTENT_TAG).layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(1, 2, 30, 40), listOf(params.leftMargin, params.topMargin, params.width, params.height))
        assertEquals(true, UnityWebBridge.interceptBack(activity))
        // A normal overlay intercepts back, but receiveBack returns false.
        assertEquals(false, UnityWebBridge.receiveBack(activity))
        // Opening with ignoreBackPress set makes receiveBack return true.
        UnityWebBridge.openWebView("""{"url":"https://example.test/b","ignoreBackPress":true}""", activity)
        assertEquals(true, UnityWebBridge.interceptBack(activity))
        assertEquals(true, UnityWebBridge.receiveBack(activity))
    }
}
