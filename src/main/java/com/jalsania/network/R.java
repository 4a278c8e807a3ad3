package com.jalsania.network;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131755053;

        private string() {
        }
    }
}
