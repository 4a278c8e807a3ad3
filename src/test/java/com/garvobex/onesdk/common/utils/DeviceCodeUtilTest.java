/*
 * Checks that the device code is the same on every call and, on a test device without other
 * identifiers, equals the stored uuid and is typed UUID.
 */
package com.garvobex.onesdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceCodeUtilTest {

    @Test
    public void deviceCodeStaysTheSameAndIsTheStoredUuid() {
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);

        String first = DeviceCodeUtil.getDeviceCode(app);
        // A second call must return what the first produced, not a new value.
        String second = DeviceCodeUtil.getDeviceCode(app);

        assertEquals(first, second);
        // Without IMEI, Android id or OAID the code is the device's uuid, not a second one.
        assertEquals(first, DeviceCodeUtil.getUuid(app));
        assertEquals("UUID", DeviceCodeUtil.getDeviceCodeType(app));
    }
}
