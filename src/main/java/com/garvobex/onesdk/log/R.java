package com.garvobex.onesdk.log;

public final class R {
    private R() {}
}
