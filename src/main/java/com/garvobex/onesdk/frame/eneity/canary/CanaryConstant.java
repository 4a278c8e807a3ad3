package com.garvobex.onesdk.frame.eneity.canary;

public class CanaryConstant {
    /**
     * The canary ids the SDK asks the server about.
     */
    public static final String[] CANARY_ID_ARRAY = {"sdk.login2205"};
}
