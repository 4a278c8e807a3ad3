package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * The order the game asks for, as sent to /pay/v2/addOrder.
 */
public class ChargeData {
    public String roleId;
    public String serverId;
    public String productName;
    public String goodsId;
    public double money;
    public String outOrderNo;
    public String callBackStr;
    public String sign;
}
