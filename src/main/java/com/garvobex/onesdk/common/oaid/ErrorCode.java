package com.garvobex.onesdk.common.oaid;

/**
 * Results of MsaOaidHelperProxy.loadOaid that come from the SDK side, not from the MSA InitSdk
 * call; they lie outside the MSA codes and 0.
 */
public class ErrorCode {
    /** bt_msa_version is not 2.0.0, or the MSA SDK is missing. */
    public static final int UNKNOWN_OAID_VERSION = -9001;
    /** No certificate from the cache, the server or the assets. */
    public static final int LOAD_PEM_EMPTY = -9002;
    /** InitSdk returned no code. */
    public static final int INVOKE_OAID_METHOD_ERROR = -9003;
}
