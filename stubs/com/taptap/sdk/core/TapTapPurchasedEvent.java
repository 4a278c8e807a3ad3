/*
 * Stand-in for the TapTap SDK (com.taptap.sdk.core): a purchase reported to TapDB.
 */
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    private final String orderId;
    private final String productName;
    private final long amount;
    private final String currency;
    private final String payChannel;
    private final JSONObject properties;

    public TapTapPurchasedEvent(String orderId, String productName, long amount, String currency,
                                String payChannel, JSONObject properties) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.payChannel = payChannel;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return "purchase orderId=" + orderId + " productName=" + productName + " amount=" + amount
                + " currency=" + currency + " payChannel=" + payChannel + " properties=" + properties;
    }
}
