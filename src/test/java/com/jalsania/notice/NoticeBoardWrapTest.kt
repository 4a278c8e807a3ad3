/*
 * Runs NoticeBoardWrap against a loopback NoticeServer and reads its answers from the messages
 * sent through UnityPlayer. setUp publishes two entries for game g1 and one for g2, points the
 * activity's noticeServerUrl meta-data at the server before initNoticeBoard, and clears earlier
 * messages; tearDown stops the server and removes any board view. messages polls, idling the main
 * looper, until the wanted count arrives or ten seconds pass, then parses each message's third
 * element as JSON. The view tests open a board of two items in the activity's content view and
 * inspect its WebView through Robolectric's shadow.
 */
package com.jalsania.notice

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.LoopbackServer
import stubs.servers.NoticeServer

@RunWith(RobolectricTestRunner::class)
class NoticeBoardWrapTest {
    private lateinit var server: NoticeServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = NoticeServer()
        server.publish("g1", "activity", "en", "Double drops", "<a href=\"garvobex://shop\">shop</a>")
        server.publish("g1", "notice", "en", "Maintenance", "tonight")
        server.publish("g2", "notice", "en", "Other game", "-")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val appInfo = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).applicationInfo!!
        // A new Bundle is made when the package has no meta-data yet; it is set before
        // initNoticeBoard is called.
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString("noticeServerUrl", server.url()) }
        NoticeBoardWrap.initNoticeBoard(activity)
        // Drops whatever init sent, so each test counts only its own messages.
        UnityPlayer.clearSentMessages()
    }

    @After
    fun tearDown() {
        server.stop()
        NoticeBoardWrap.destroyNoticeView()
    }

    private fun messages(count: Int): List<JSONObject> {
        // When the count never arrives, the shorter list returned after ten seconds makes the
        // caller's destructuring or single() fail instead of hanging.
        val deadline = System.currentTimeMillis() + 10000
        while (UnityPlayer.sentMessages().size < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return UnityPlayer.sentMessages().map { JSONObject(it[2]) }
    }

    @Test
    fun requestV5GetsTheBoardOfTheGameFromTheServer() {
        NoticeBoardWrap.requestNoticeInfoV5("""{"gameId":"g1","channelId":"c1","langCode":"en","serverId":"s1","zoneId":"z1"}""")
        // V5 answers with two messages, noticeInfoV2 then noticeInfo, whose values must be the
        // same JSON; entries are grouped by content type into separate activity and notice arrays.
        val (v2, info) = messages(2)
        assertEquals("noticeInfoV2", v2.getString("msgkey"))
        assertEquals(0, v2.getInt("statusCode"))
        val value = JSONObject(v2.getString("value"))
        assertEquals("Double drops", value.getJSONArray("activity").getJSONObject(0).getString("title"))
        assertEquals("Maintenance", value.getJSONArray("notice").getJSONObject(0).getString("title"))
        assertEquals("noticeInfo", info.getString("msgkey"))
        assertEquals(value.toString(), JSONObject(info.getString("value")).toString())
    }

    @Test
    fun serverRefusalAndUnreachableServerReachUnityAsFailure() {
        // A request with a channel but no game id is refused: Unity gets statusCode -1 with an
        // empty value.
        NoticeBoardWrap.requestNoticeInfo("""{"channelId":"c1"}""")
        val refused = messages(1).single()
        assertEquals("noticeInfoV2", refused.getString("msgkey"))
        assertEquals(-1, refused.getInt("statusCode"))
        assertEquals("", refused.getString("value"))
        // Once the server is stopped, the same call with a game id reaches nothing and also yields
        // -1.
        server.stop()
        UnityPlayer.clearSentMessages()
        NoticeBoardWrap.requestNoticeInfo("""{"appCode":"g1"}""")
        assertEquals(-1, messages(1).single().getInt("statusCode"))
        // so does an answer that succeeds without data
        val empty = LoopbackServer().handle("/notice/v5/board") { LoopbackServer.json(200, """{"code":0}""") }
        try {
            // realSetServerUrl switches the wrap to this second server; finally stops it even when
            // the assertion fails.
            NoticeBoardWrap.realSetServerUrl(empty.url(), activity)
            UnityPlayer.clearSentMessages()
            NoticeBoardWrap.requestNoticeInfoV5("""{"gameId":"g1"}""")
            assertEquals(-1, messages(1).single().getInt("statusCode"))
        } finally {
            empty.stop()
        }
    }

    @Test
    fun v6InfoByContentTypeAndDetail() {
        NoticeBoardWrap.getNoticeInfoByContentType("""{"gameId":"g1","langCode":"en","contentType":"notice"}""")
        val info = messages(1).single()
        assertEquals("noticeBoardInfoByContentType", info.getString("msgkey"))
        val data = JSONObject(info.getString("value")).getJSONObject("data")
        // Asking for contentType notice yields data holding only the notice key, with no activity
        // entries.
        assertEquals(listOf("notice"), data.keys().asSequence().toList())
        val id = data.getJSONArray("notice").getJSONObject(0).getInt("id")
        UnityPlayer.clearSentMessages()
        // The id read from the list is sent back as a string and the detail's content is the body
        // published in setUp; an unknown id, 99, yields -1.
        NoticeBoardWrap.queryNoticeBoardDetail("""{"id":"$id","langCode":"en"}""")
        val detail = messages(1).single()
        assertEquals(0, detail.getInt("statusCode"))
        assertEquals("tonight", JSONObject(detail.getString("value")).getJSONObject("data").getString("content"))
        UnityPlayer.clearSentMessages()
        NoticeBoardWrap.queryNoticeBoardDetail("""{"id":"99"}""")
        assertEquals(-1, messages(1).single().getInt("statusCode"))
    }

    private fun openBoard(): WebView {
        // Item 1 has order 2 and item 2 order 1, so the item shown first is item 2, whose page the
        // open test sees loaded.
        val items = JSONArray().put(item(1, "First", server.url() + "/notice/page/1", 2))
            .put(item(2, "Second", server.url() + "/notice/page/2", 1))
        NoticeBoardWrap.openNoticeView(
            JSONObject().put("x", 10).put("y", 20).put("width", 300).put("height", 200)
                .put("noticeBoardItemList", items.toString()).toString(), activity
        )
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The board is the last child added to the content view; its FrameLayout margins and size
        // must equal x, y, width and height.
        val board = content.getChildAt(content.childCount - 1) as ViewGroup
        val params = board.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(10, 20, 300, 200), listOf(params.leftMargin, params.topMargin, params.width, params.height))
        return findWebView(board)!!
    }

    private fun item(id: Int, title: String, url: String, order: Int) = JSONObject().put("flag", 1).put("flagName", "new")
        .put("moduleCode", 1).put("level", 1).put("id", id).put("title", title).put("url", url).put("isAlter", 0).put("order", order)

    /**
     * Depth-first; returns the first WebView found or null.
     */
    private fun findWebView(group: ViewGroup): WebView? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is WebView) return child
            if (child is ViewGroup) findWebView(child)?.let { return it }
        }
        return null
    }

    @Test
    fun openShowsTheFirstItemAtTheGivenSizeAndCloseRemovesIt() {
        val webView = openBoard()
        assertEquals(server.url() + "/notice/page/2", shadowOf(webView).lastLoadedUrl)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val count = content.childCount
        // Closing must remove exactly the one view that opening added.
        NoticeBoardWrap.closeNoticeView("", activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(count - 1, content.childCount)
    }

    @Test
    fun gameLinkGoesToUnityAndWebLinksStayInTheBoard() {
        val webView = openBoard()
        val client = shadowOf(webView).webViewClient
        // A link in the game's own scheme is consumed (true) and sent to Unity with its scheme
        // stripped, giving shop?id=3; an https link returns false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "garvobex://shop?id=3"))
        val link = messages(1).single()
        assertEquals("noticeLink", link.getString("msgkey"))
        assertEquals("shop?id=3", link.getString("url"))
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.test/next"))
    }

    @Test
    fun switchShowsTheNewItemsAndResetSizeMovesTheBoard() {
        val webView = openBoard()
        NoticeBoardWrap.switchNotice(
            JSONObject().put("noticeBoardItemList", JSONArray().put(item(3, "Third", server.url() + "/notice/page/3", 1)).toString()).toString(),
            activity
        )
        NoticeBoardWrap.resetSize("""{"x":1,"y":2,"width":30,"height":40}""")
        // One idle runs whatever both calls posted to the main looper; then the same WebView shows
        // item 3's page, and the board, the WebView's grandparent, sits at 1, 2 with size 30 by
        // 40.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(server.url() + "/notice/page/3", shadowOf(webView).lastLoadedUrl)
        val params = (webView.parent.parent as ViewGroup).layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(1, 2, 30, 40), listOf(params.leftMargin, params.topMargin, params.width, params.height))
    }
}
