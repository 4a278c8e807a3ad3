/*
 * A process-wide concurrent map links order IDs to purchase ways. Taking a value removes it.
 * Unknown IDs, empty IDs and stored nulls all yield "".
 */
package com.garvobex.onesdk.event.payment

import java.util.concurrent.ConcurrentHashMap

private val purchaseWayCache = ConcurrentHashMap<String, String>()

fun putPurchaseWay(orderId: String?, purchaseWay: String?) {
    if (orderId.isNullOrEmpty()) return
    purchaseWayCache[orderId] = purchaseWay ?: ""
}

fun takePurchaseWay(orderId: String?): String {
    if (orderId.isNullOrEmpty()) return ""
    return purchaseWayCache.remove(orderId) ?: ""
}
