/*
 * Checks that once CrashSightUtil is initialised from manifest meta-data, a caught exception is
 * posted and the newest report carries the exception's type and message, along with the SDK's uuid
 * and frame version as user data.
 */
package com.garvobex.onesdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CrashSightUtilTest {

    @Test
    public void caughtExceptionIsReportedWithTheSdkUserData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The enable flag, app id and frame version are put in the meta-data before init, which is
        // called after them.
        metaData.putBoolean("bt_crashsight_enable", true);
        metaData.putString("CRASHSIGHT_APPID", "app-1");
        metaData.putString("bt_frame_sdk_version", "3.73.11");

        CrashSightUtil.init(app);
        // The return value shows that the exception was posted.
        assertTrue(CrashSightUtil.postCatchedException(new IllegalStateException("boom")));

        List<Map<String, String>> reports = CrashReport.getReports();
        // The newest report is the last entry; earlier ones may still be in the list.
        Map<String, String> report = reports.get(reports.size() - 1);
        assertEquals("java.lang.IllegalStateException", report.get("errorType"));
        assertEquals("boom", report.get("errorMessage"));
        // The expected uuid comes from DeviceCodeUtil, so the check does not depend on its value.
        assertEquals(DeviceCodeUtil.getUuid(app), report.get("sdk_uuid"));
        assertEquals("3.73.11", report.get("sdk_version"));
    }
}
