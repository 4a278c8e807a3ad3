package com.garvobex.onesdk.frame.eneity.base;

/**
 * A server answer that only says whether the call worked: resultCode 200 is success.
 */
public class CommonResult {
    public int resultCode;
    public String resultMsg;

    public int getResultCode() {
        return resultCode;
    }
}
