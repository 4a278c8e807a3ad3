/*
 * Builds the board on top of the activity's content view and keeps its parts until close. open
 * removes any earlier board, builds a rounded row with a title column and a WebView with a centred
 * loading image, attaches it at the given margins and size, and then calls switch. switch fills
 * the titles and shows the first item. show marks the selected title and loads its url. onPause
 * and onResume pass on to the WebView.
 */
package com.jalsania.notice

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 公告板：盖在游戏画面 x, y, w, h 处。多条公告时左侧是标题列表，右侧 WebView 显示选中公告的 url，
 * 页面里的每个跳转链接都先交给 interceptor，它返回 true 表示链接已处理，false 表示由 WebView 打开。
 */
class NoticeBoard(private var activity: Activity, private val interceptor: (String, Activity) -> Boolean) {

    /**
     * These four views are null when no board is open. Each method that uses them checks for null,
     * so calls made before open or after close do nothing.
     */
    private var boardView: LinearLayout? = null
    private var titleLayout: LinearLayout? = null
    private var webView: WebView? = null
    private var loadingView: ImageView? = null

    /** 圆角半径，单位 px */
    var viewOutline: Int = 0
        set(value) {
            field = value
            // The outline provider reads viewOutline on each outline pass, so invalidating the
            // outline is enough to apply a new radius.
            boardView?.invalidateOutline()
        }

    var noticeBackgroundColor: Int = Color.WHITE
        set(value) {
            field = value
            boardView?.setBackgroundColor(value)
        }

    /** 页面加载完成前显示的图片 */
    var loadingImagePath: String? = null

    fun open(activity: Activity, x: Int, y: Int, width: Int, height: Int, itemList: List<NoticeBoardItem>) {
        // Closing first removes and destroys any board already open, so a second open replaces it
        // instead of stacking on it.
        close(this.activity)
        this.activity = activity
        val board = LinearLayout(activity)
        board.setBackgroundColor(noticeBackgroundColor)
        board.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, viewOutline.toFloat())
            }
        }
        // Without clipping, child views would paint over the rounded corners.
        board.clipToOutline = true
        val titles = LinearLayout(activity)
        titles.orientation = LinearLayout.VERTICAL
        board.addView(titles, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val content = FrameLayout(activity)
        val web = WebView(activity)
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            // The WebResourceRequest overload hands every link on to this one.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = interceptor(url, this@NoticeBoard.activity)

            override fun onPageFinished(view: WebView, url: String) {
                loadingView?.visibility = View.GONE
            }
        }
        content.addView(web, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val loading = ImageView(activity)
        content.addView(loading, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Width 0 with weight 1 gives the content frame all the width that the title column
        // leaves.
        board.addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        boardView = board
        titleLayout = titles
        webView = web
        loadingView = loading
        // The board is placed by margins: x and y are its left and top offsets inside the content
        // view, in px.
        activity.findViewById<ViewGroup>(android.R.id.content)?.addView(board, FrameLayout.LayoutParams(width, height).apply {
            leftMargin = x
            topMargin = y
        })
        switch(itemList, activity)
    }

    /** 换成另一组公告，显示其中 order 最小的一条 */
    fun switch(itemList: List<NoticeBoardItem>, context: Context) {
        val titles = titleLayout ?: return
        titles.removeAllViews()
        // sortedBy is stable, so items with equal order keep their list order.
        val items = itemList.sortedBy { it.order }
        // A single item gets no title list. The column stays empty at zero width and the web view
        // fills the board.
        if (items.size > 1) {
            for (item in items) {
                val title = TextView(context)
                title.text = item.title
                title.tag = item
                title.setPadding(24, 24, 24, 24)
                title.setOnClickListener { show(item) }
                titles.addView(title)
            }
        }
        // An empty list clears the titles and leaves the last page loaded.
        items.firstOrNull()?.let { show(it) }
    }

    private fun show(item: NoticeBoardItem) {
        val titles = titleLayout ?: return
        for (i in 0 until titles.childCount) {
            val title = titles.getChildAt(i) as TextView
            // Titles are matched to the item through the item stored in their tag, compared with
            // equals.
            val selected = title.tag == item
            title.setTextColor(if (selected) Color.WHITE else Color.DKGRAY)
            title.setBackgroundColor(if (selected) Color.DKGRAY else Color.TRANSPARENT)
        }
        // The image is decoded again on each show. An unset or unreadable path gives null, which
        // hides the loading view, so the page loads with no placeholder.
        val image = loadingImagePath?.let { BitmapFactory.decodeFile(it) }
        loadingView?.setImageBitmap(image)
        loadingView?.visibility = if (image != null) View.VISIBLE else View.GONE
        webView?.loadUrl(item.url)
    }

    fun close(activity: Activity) {
        (boardView?.parent as? ViewGroup)?.removeView(boardView)
        // A destroyed WebView cannot be used again, so the next open builds a new one.
        webView?.destroy()
        boardView = null
        titleLayout = null
        webView = null
        loadingView = null
    }

    /** 游戏画面重新加入后，把公告板放回最上层 */
    fun fixViewLevel() {
        boardView?.bringToFront()
    }

    fun resetSize(x: Int, y: Int, width: Int, height: Int) {
        // With no open board, or with layout params that are not FrameLayout params, resizing does
        // nothing.
        val params = boardView?.layoutParams as? FrameLayout.LayoutParams ?: return
        params.leftMargin = x
        params.topMargin = y
        params.width = width
        params.height = height
        boardView?.requestLayout()
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onResume() {
        webView?.onResume()
    }
}
