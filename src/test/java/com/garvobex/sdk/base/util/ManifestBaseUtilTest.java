package com.garvobex.sdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.jalsania.sdk.common.utils.MetaDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestBaseUtilTest {

    @Test
    public void metaDataIsReadWhetherTheManifestStoredItAsNumberBooleanOrText() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("garvobexId", 100316);
        meta.putString("btLoganGameId", "12");
        meta.putBoolean("loganSwitch", false);
        meta.putString("btNoticeBoardBackEnable", "false");
        meta.putString("btLoganServerUrl", "http://127.0.0.1:1/logan");
        meta.putString("notANumber", "abc");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        assertEquals("100316", ManifestBaseUtil.getStringMetaData(app, "garvobexId"));
        assertEquals(100316L, ManifestBaseUtil.getLongMetaData(app, "garvobexId"));
        assertEquals(12, MetaDataUtils.getIntMetaDataInApp(app, "btLoganGameId"));
        assertEquals(7, ManifestBaseUtil.getIntMetaData(app, "notANumber", 7));
        assertFalse(MetaDataUtils.getBoolMetaDataInApp(app, "loganSwitch", true));
        assertFalse(MetaDataUtils.getBoolMetaDataInApp(app, "btNoticeBoardBackEnable", true));
        assertTrue(MetaDataUtils.getBoolMetaDataInApp(app, "missing", true));
        assertEquals("http://127.0.0.1:1/logan", MetaDataUtils.getMetaDataInApp(app, "btLoganServerUrl"));
        assertNull(MetaDataUtils.getMetaDataInApp(app, "missing"));
        assertEquals("def", ManifestBaseUtil.getStringMetaData(app, "missing", "def"));
    }
}
