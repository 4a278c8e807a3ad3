package com.garvobex.onesdk.frame.eneity.base;

/**
 * Free extra values a channel hands on with a login or an order.
 */
public class Args {
    public String arg1;
    public String arg2;
    public String arg3;
    public String arg4;
    public String arg5;
    public String arg6;
    public String arg7;
    public String arg8;
    public String arg9;
    public String arg10;
}
