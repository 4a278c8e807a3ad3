package com.garvobex.onesdk.frame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ZCTokenHelperTest {

    @After
    public void tearDown() {
        ZCTokenHelper.cancelZcTokenTask();
        ZCTokenHelper.setTimeDiff(0);
    }

    private static String tokenExpiringIn(long seconds) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"sub\":\"1\",\"exp\":" + (System.currentTimeMillis() / 1000 + seconds) + "}";
        return enc.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + enc.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    @Test
    public void validityFollowsTheServerClock() {
        ZCTokenHelper.scheduleZcTokenTask(tokenExpiringIn(60), "open", "1");
        assertTrue(ZCTokenHelper.isValidZcToken());
        // the server's clock is two minutes ahead: the token has run out there
        ZCTokenHelper.setTimeDiff(120_000);
        assertFalse(ZCTokenHelper.isValidZcToken());
    }
}
