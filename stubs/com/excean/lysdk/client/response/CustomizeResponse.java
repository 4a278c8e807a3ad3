/*
 * Stand-in for the Lebian cloud-host client (com.excean.lysdk): the host's answer to a request.
 */
package com.excean.lysdk.client.response;

import android.os.Bundle;

public class CustomizeResponse {
    private final Bundle data;

    public CustomizeResponse(Bundle data) {
        this.data = data;
    }

    public Bundle data() {
        return data;
    }
}
