/*
 * Tests the retry loop of RiskController.uploadUserInfo against a loopback server that is reached
 * through the package's server-url metadata. Each test installs its own handler for the upload
 * route, which counts hits in uploads. upload() sends a fixed adult, real-name profile and polls
 * until the listener has added a result. One test succeeds on the third attempt; the other sees
 * three failures and then the failure callback.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.garvobex.onesdk.frame.eneity.sdk.RiskParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.servers.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class RiskControllerTest {

    private final LoopbackServer server = new LoopbackServer();
    /**
     * Counts requests the handler served. It is atomic because the handler and the assertions may
     * run on different threads.
     */
    private final AtomicInteger uploads = new AtomicInteger();
    /**
     * Listener outcomes; the tests only look at the first entry.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void pointTheSdkAtTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("bt_one_server_url", server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void upload() throws InterruptedException {
        RiskParam param = new RiskParam();
        param.platformUserId = "u1";
        param.isRealName = true;
        param.isAdult = true;
        param.age = 30;
        RiskController.getInstance().uploadUserInfo(param, new RiskController.OnUserInfoUploadListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        });
        // Caps the wait at 500 × 10 ms ≈ 5 s, idling the main looper so callbacks posted there are
        // delivered.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void anUploadIsRetriedUntilTheServerAnswers200() throws Exception {
        // Every reply is HTTP 200, but resultCode is 500 for hits 1 and 2 and 200 for hit 3. So
        // success is judged on resultCode in the body, and exactly three requests are made.
        server.handle("/user/userinfo/upload", req -> LoopbackServer.json(200,
                "{\"resultCode\":" + (uploads.incrementAndGet() < 3 ? 500 : 200) + "}"));
        upload();
        assertEquals("success", results.get(0));
        assertEquals(3, uploads.get());
    }

    @Test
    public void threeFailedAttemptsReportAFailure() throws Exception {
        server.handle("/user/userinfo/upload", req -> {
            uploads.incrementAndGet();
            // HTTP 500 on every hit. The listener gets "failed" after the third request, so
            // attempts stop at three.
            return LoopbackServer.json(500, "{}");
        });
        upload();
        assertEquals("failed", results.get(0));
        assertEquals(3, uploads.get());
    }
}
