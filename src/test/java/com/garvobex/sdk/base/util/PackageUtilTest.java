package com.garvobex.sdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    @Test
    public void installedClientsAndTheirVersionsAreSeen() {
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        douyin.versionName = "7.10.0";
        shadowOf(app.getPackageManager()).installPackage(douyin);

        assertTrue(PackageUtil.isDouyinClientInstalled());
        assertFalse(PackageUtil.isWeixinClientInstalled());
        assertEquals(1, PackageUtil.compareToVersionName(PackageUtil.getAppVersionName(douyin.packageName), "7.5.0"));
        assertEquals(0, PackageUtil.compareToVersionName("7.5", "7.5.0"));
        assertEquals(-1, PackageUtil.compareToVersionName("6.9.9", "7.5.0"));
    }
}
