/*
 * Stand-in for the Lebian cloud-host client (com.excean.lysdk): a request to the host.
 * Holds the request's key/value pairs in a Bundle.
 */
package com.excean.lysdk.client.request;

import android.os.Bundle;

public class CustomizeRequest {
    private final Bundle data = new Bundle();

    public void putString(String key, String value) {
        data.putString(key, value);
    }

    public void putInt(String key, int value) {
        data.putInt(key, value);
    }

    public Bundle getData() {
        return data;
    }
}
