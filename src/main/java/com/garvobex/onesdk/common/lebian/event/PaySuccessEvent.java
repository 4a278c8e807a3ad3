/*
 * Data holder for a successful payment, with public fields set once by the constructor. The amount
 * is an int, while the in-game currency count is a String. Several String parameters sit side by
 * side, so passing two of them in swapped order still compiles.
 */
package com.garvobex.onesdk.common.lebian.event;

public class PaySuccessEvent {
    public String orderId; //	合作方订单号
    public int money; //              支付金额
    public String gameGold; //	    游戏内货币数量
    public String productName;//	产品名称
    public String goodsId; //      productID
    public String targetPlatformId;//	渠道包标识
    public String frameSdkVersion; //	框架SDK版本
    public int mediaId;

    public PaySuccessEvent(String orderId, int money, String gameGold, String productName, String goodsId, String targetPlatformId, String frameSdkVersion, int mediaId) {
        this.orderId = orderId;
        this.money = money;
        this.gameGold = gameGold;
        this.productName = productName;
        this.goodsId = goodsId;
        this.targetPlatformId = targetPlatformId;
        this.frameSdkVersion = frameSdkVersion;
        this.mediaId = mediaId;
    }

}
