/*
 * Checks the preferences cache of the app channel response. Saving a response makes an update
 * unnecessary until defineInterval seconds have passed since the saved time. appReviewStatus 1
 * marks the app as under review and 0 does not. The test sets up no context of its own; it uses
 * the one ContextBaseUtil holds after the application start.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppChannelRespCacheUtilTest {

    /**
     * Builds the response with Gson from JSON text, so the field names in the string must match
     * AppChannelDefineRespData.
     */
    private static void save(String json) {
        AppChannelRespCacheUtil.saveAppChanelRespToSpCache(new Gson().fromJson(json, AppChannelDefineRespData.class));
    }

    @Test
    public void theCachedConfigIsKeptForItsIntervalAndTellsTheReviewState() {
        // Nothing is cached yet, so an update is needed.
        assertTrue(AppChannelRespCacheUtil.isNeedToUpdateAppChannelInfo());

        save("{\"appChannelDefine\":{\"oneId\":7,\"defineInterval\":3600},\"appReviewStatus\":1}");

        assertFalse(AppChannelRespCacheUtil.isNeedToUpdateAppChannelInfo());
        assertEquals(7, AppChannelRespCacheUtil.getAppChanelDefineFromSpCache().oneId);
        assertTrue(AppChannelRespCacheUtil.isAppReviewing());
    }

    @Test
    public void anExpiredConfigNeedsAnUpdate() {
        save("{\"appChannelDefine\":{\"oneId\":7,\"defineInterval\":60},\"appReviewStatus\":0}");
        // Backdates the saved time: with a 60 second interval, a save made 61 000 ms ago is 61
        // seconds old and so has expired.
        SharedPreferencesUtil.setLong(ContextBaseUtil.getInstance().getContext(), "AppChannelRespFile",
                "UpdateAppChannelRespTime", System.currentTimeMillis() - 61_000);

        assertTrue(AppChannelRespCacheUtil.isNeedToUpdateAppChannelInfo());
        assertFalse(AppChannelRespCacheUtil.isAppReviewing());
    }
}
