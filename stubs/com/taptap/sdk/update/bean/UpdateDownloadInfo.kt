/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.update.bean): the download part of an update
 * answer. None of its fields is read here.
 */
package com.taptap.sdk.update.bean

import kotlinx.serialization.Serializable

@Serializable
class UpdateDownloadInfo
