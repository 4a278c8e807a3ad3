/*
 * Holds the settings for opening a browser page and writes them into a Parcel so they can pass
 * between Android components. writeToParcel and Creator.createFromParcel must keep the same field
 * order, because values are read back by position only.
 */
package com.garvobex.onesdk.frame.browser

import android.os.Parcel
import android.os.Parcelable
import com.jalsania.sdk.common.utils.webview_v2.agreement.ActionResultListener

/**
 * 参数配置
 */
data class BrowserBuilder @JvmOverloads constructor(
    /** 加载地址 */
    val url: String,
    /** 强制横竖屏方向 */
    val requestOrientation: Int? = null,
    /** 是否开启刘海屏适配 */
    val isSupportNotchCompat: Boolean = false,
    /** 逃生屏 */
    val isHideBar: Boolean = false,
    /** 扩展协议接口 */
    val extActionListener: ActionResultListener? = null,
    /** 申请权限前弹出提示语 */
    val permissionTips: String? = null,
    /** 权限拒绝后提示语气 */
    val permissionDeniedTips: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go in as 1 or 0. extActionListener is not written, so a copy rebuilt from the
     * Parcel gets the default null listener.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // null marker first, then the value when present
        if (requestOrientation == null) {
            parcel.writeInt(0)
        } else {
            // For example, ORIENTATION_LANDSCAPE (0) is written as 1 then 0, so it stays distinct
            // from null, which writes only 0.
            parcel.writeInt(1)
            parcel.writeInt(requestOrientation)
        }
        parcel.writeInt(if (isSupportNotchCompat) 1 else 0)
        parcel.writeInt(if (isHideBar) 1 else 0)
        parcel.writeString(permissionTips)
        parcel.writeString(permissionDeniedTips)
    }

    class Creator : Parcelable.Creator<BrowserBuilder> {
        override fun createFromParcel(parcel: Parcel): BrowserBuilder {
            // Arguments are evaluated left to right, so the reads follow the write order. The
            // second readInt runs only when the marker is nonzero.
            return BrowserBuilder(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                permissionTips = parcel.readString(),
                permissionDeniedTips = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BrowserBuilder?> = arrayOfNulls(size)
    }

    companion object {
        /** 横屏 */
        const val ORIENTATION_LANDSCAPE = 0

        /** 竖屏 */
        const val ORIENTATION_PORTRAIT = 1

        @JvmField
        val CREATOR: Parcelable.Creator<BrowserBuilder> = Creator()
    }
}
