/*
 * Holds the parsed channel config: the channel definition with its cache lifetime, the feature
 * switches, the app properties and the review status. Fields are private and read only through
 * getters.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Channel config of /common/getAppChannelDefine. appReviewStatus 1 means the game is under review.
 */
public class AppChannelDefineRespData {
    private AppChannelDefine appChannelDefine;
    private BizSwitch bizSwitch;
    private AppProperties appProperties;
    /**
     * Defaults to 0 when unset, which is not the review value 1.
     */
    private int appReviewStatus;

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    public BizSwitch getBizSwitch() {
        return bizSwitch;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }

    public int getAppReviewStatus() {
        return appReviewStatus;
    }
}
