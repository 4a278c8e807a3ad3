/*
 * Forwards game-update and rating requests to the TapTap update and review libraries, logging each
 * call first. The update path reports back only a cancel signal, through the optional
 * OnUpdateCancel listener.
 */
package com.garvobex.onesdk.taptap.core

import android.app.Activity
import com.garvobex.onesdk.common.utils.LogUtil
import com.taptap.sdk.review.TapTapReview
import com.taptap.sdk.update.TapTapUpdate
import com.taptap.sdk.update.TapTapUpdateCallback

/**
 * TapTap 游戏更新助手类
 */
object TapTapUpdateHelper {

    private const val TAG = "TapTapUpdateHelper"

    /**
     * TapTap 游戏更新
     */
    fun updateGame(activity: Activity, onCancel: OnUpdateCancel? = null) {
        LogUtil.p("TapTapUpdateHelper updateGame")
        TapTapUpdate.updateGame(activity, object : TapTapUpdateCallback {
            override fun onCancel() {
                // A null listener turns the cancel into a no-op.
                onCancel?.onCancel()
            }
        })
    }

    /**
     * TapTap 用户评分
     */
    fun openReview() {
        LogUtil.p("TapTapUpdateHelper openReview")
        TapTapReview.openReview()
    }

    interface OnUpdateCancel {
        fun onCancel()
    }
}
