/*
 * Checks EventReductionHelper.queryPayEvent against an AdReportServer whose URL is written into
 * the application meta-data as bt_ad_report_url. The callback reports the media id, whether the
 * order was a duplicate, and the amount in fen to report. A failed request is retried up to three
 * more times, after which the full amount is reported. A refusal from the server is not retried
 * and also reports the full amount.
 */
package com.garvobex.onesdk.frame.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvobex.onesdk.frame.eneity.nettask.EventReductionReqData;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.servers.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class EventReductionHelperTest {
    private AdReportServer server;

    @Before
    public void setUp() {
        server = new AdReportServer();
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initContext(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("bt_ad_report_url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static EventReductionReqData request(String mediaId, String behaviorCode, String orderId) {
        EventReductionReqData data = new EventReductionReqData();
        data.mediaId = mediaId;
        data.behaviorCode = behaviorCode;
        data.orderId = orderId;
        // The open id is the same for every request, so requests differ only by media id, behavior
        // code and order id.
        data.openId = "open-1";
        return data;
    }

    /** Runs the query and returns "mediaId,duplicate,fen" once the callback has fired. */
    private static String queryPay(EventReductionReqData data, int fen, int mediaId) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        EventReductionHelper.queryPayEvent(data, fen, mediaId,
                (id, duplicate, reportFen) -> result.set(id + "," + duplicate + "," + reportFen));
        // Waits up to 20 seconds. Each pass advances the main looper clock by 100 ms, so tasks
        // posted with a delay also come due. On timeout it returns null, which fails the caller's
        // equality check.
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void payEventReportsWhatTheServerComputed() throws Exception {
        // Media 7 gets an adjust value of 6 on the server, which turns 1000 fen into the 600
        // reported below.
        server.setAdjustValue("7", 6);
        assertEquals("7,false,600", queryPay(request("7", "pay", "o1"), 1000, 7));
        // the same order again is a duplicate, reported with its own amount
        assertEquals("7,true,1000", queryPay(request("7", "pay", "o1"), 1000, 7));
        // Order o1 under media 6 is not a duplicate, and with no adjust value set for 6 the full
        // 1000 is reported.
        assertEquals("6,false,1000", queryPay(request("6", "pay", "o1"), 1000, 6));
    }

    @Test
    public void failedRequestsAreRetriedThreeTimesThenReportedInFull() throws Exception {
        // The first two requests fail and the third succeeds, so three requests are made and the
        // adjusted 600 is reported.
        server.failNext(2);
        server.setAdjustValue("7", 6);
        assertEquals("7,false,600", queryPay(request("7", "pay", "o2"), 1000, 7));
        assertEquals(3, server.requestCount());

        server.failNext(10);
        // With every request failing, four requests are made (one plus three retries) and the full
        // 1000 is reported; the count is cumulative, hence 3 + 4.
        assertEquals("7,false,1000", queryPay(request("7", "pay", "o3"), 1000, 7));
        assertEquals(3 + 4, server.requestCount());
    }

    @Test
    public void serverRefusalIsNotRetried() throws Exception {
        // An empty behavior code is refused: one request is made, and the full amount is reported.
        assertEquals("7,false,1000", queryPay(request("7", "", "o4"), 1000, 7));
        assertEquals(1, server.requestCount());
    }
}
