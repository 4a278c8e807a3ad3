/*
 * Plain holder for a payment request that the game fills through setters and passes to sdkPay,
 * either alone or together with a GameRoleInfo. moreCharge, rate, coinsAmount, platformGoodsId and
 * exStr have setters but no getters here, so within this class only toString reads them. No field
 * is checked or defaulted, and every boxed field stays null until it is set.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * A payment as the game asks for it. money is in yuan.
 */
public class SDKPaymentInfo {
    private String roleId;
    private String callBackStr;
    /**
     * A double, so many decimal amounts are not held exactly. For example, 0.1 + 0.2 gives
     * 0.30000000000000004, and any conversion to smaller units has to take that into account.
     */
    private double money;
    /**
     * Boxed, so null means no pay type was given, which is distinct from 0.
     */
    private Integer payType;
    private Integer moreCharge;
    private String productName;
    private Integer rate;
    private String gameGold;
    private String goodsId;
    /**
     * The order number from the game's side, held separately from goodsId and platformGoodsId.
     */
    private String outOrderNo;
    private Integer coinsAmount;
    /**
     * Kept only as text; nothing in this class computes or checks it.
     */
    private String sign;
    private String platformGoodsId;
    private String exStr;
    private String zoneId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCallBackStr() {
        return callBackStr;
    }

    public void setCallBackStr(String callBackStr) {
        this.callBackStr = callBackStr;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setMoreCharge(Integer moreCharge) {
        this.moreCharge = moreCharge;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getGameGold() {
        return gameGold;
    }

    public void setGameGold(String gameGold) {
        this.gameGold = gameGold;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setCoinsAmount(Integer coinsAmount) {
        this.coinsAmount = coinsAmount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPlatformGoodsId(String platformGoodsId) {
        this.platformGoodsId = platformGoodsId;
    }

    public void setExStr(String exStr) {
        this.exStr = exStr;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Quotes String fields but not numbers, in the same style as GameRoleInfo. money prints
     * through Double, so 6 yuan appears as money=6.0. A null payType or rate prints bare as null.
     */
    @Override
    public String toString() {
        return "SDKPaymentInfo{" +
                "roleId='" + roleId + '\'' +
                ", callBackStr='" + callBackStr + '\'' +
                ", money=" + money +
                ", payType=" + payType +
                ", moreCharge=" + moreCharge +
                ", productName='" + productName + '\'' +
                ", rate=" + rate +
                ", gameGold='" + gameGold + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", outOrderNo='" + outOrderNo + '\'' +
                ", coinsAmount=" + coinsAmount +
                ", sign='" + sign + '\'' +
                ", platformGoodsId='" + platformGoodsId + '\'' +
                ", exStr='" + exStr + '\'' +
                ", zoneId='" + zoneId + '\'' +
                '}';
    }
}
