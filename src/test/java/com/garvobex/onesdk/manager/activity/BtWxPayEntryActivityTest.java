/*
 * Checks that a WeChat pay result handed to WXPayEntryActivity becomes a payment-result event on
 * OnePluginBus and closes the screen. The test names PaySubscriber in the package metadata with
 * the bus's subscriber marker and starts the bus from the application. It then calls onResp with
 * an ERR_OK response and expects the activity to be finishing and exactly one successful event,
 * with purchase way "3", to have reached the subscriber.
 */
package com.garvobex.onesdk.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.garvobex.onesdk.event.payment.JalsaniaYDPaymentResultEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe;
import com.jalsania.aqcs.aqcssy.yofun.mumu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class BtWxPayEntryActivityTest {

    /**
     * The bus knows the subscriber only by its class name, so received events go into this static
     * list, which the test can read.
     */
    static final List<JalsaniaYDPaymentResultEvent> RECEIVED = new ArrayList<>();

    public static class PaySubscriber {
        @Subscribe(event = JalsaniaYDPaymentResultEvent.class)
        public void onPayResult(JalsaniaYDPaymentResultEvent event) {
            RECEIVED.add(event);
        }
    }

    @Test
    public void aWeChatPayResultReachesTheBusAndClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // The metadata key is the subscriber's class name and the value is the bus's subscriber
        // marker; it is set before init so the bus sees it.
        info.metaData.putString(PaySubscriber.class.getName(), OnePluginBus.META_VALUE_SUBSCRIBER);
        OnePluginBus.INSTANCE.init(app);
        // The list is static and outlives single tests, so it is emptied before the result is
        // sent.
        RECEIVED.clear();

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Called directly on the built activity, as if the WeChat SDK delivered the response.
        activity.onResp(resp);

        assertTrue(activity.isFinishing());
        assertEquals(1, RECEIVED.size());
        assertTrue(RECEIVED.get(0).isSuccess());
        assertEquals("3", RECEIVED.get(0).getPurchaseWay());
    }
}
