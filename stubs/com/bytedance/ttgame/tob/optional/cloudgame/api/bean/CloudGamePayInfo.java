// Stand-in for the ByteDance tob cloud-game pay request.
package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

public class CloudGamePayInfo {
    public String cpOrderId;
    public int amountInCent;
    public String productId;
    public String productName;
    public int productNumber;
    public String sdkParam;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setAmountInCent(int amountInCent) {
        this.amountInCent = amountInCent;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public void setSdkParam(String sdkParam) {
        this.sdkParam = sdkParam;
    }
}
