/*
 * Checks loadOaid when the manifest names an MSA version and preferences hold a certificate
 * fetched just now: the call returns the SDK's device-not-supported code, passes an empty OAID to
 * the callback exactly once, and leaves isSupport false.
 */
package com.garvobex.onesdk.common.oaid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsaOaidHelperProxyTest {

    @Test
    public void loadOaidInstallsTheCachedCertificateAndTakesTheSdkAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString("bt_msa_version", "2.0.0");
        Robolectric.setupContentProvider(BtOaidProvider.class);
        SharedPreferencesUtil.setString(app, "GAME_SP", "sp_msa_cert_pem", "-----BEGIN CERTIFICATE-----\nAA==\n-----END CERTIFICATE-----\n");
        // A fetch time of now makes the stored certificate fresh, so loadOaid can install it
        // without fetching another.
        SharedPreferencesUtil.setLong(app, "GAME_SP", "sp_msa_cert_fetch_time", System.currentTimeMillis());
        List<String> oaids = new ArrayList<>();

        // oaids::add collects every value the callback receives, so the list also shows how many
        // times it was called.
        int code = MsaOaidHelperProxy.loadOaid(app, oaids::add);

        assertEquals(MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT, code);
        // On a device without support, the one OAID handed back is the empty string.
        assertEquals(Collections.singletonList(""), oaids);
        assertFalse(MsaOaidHelperProxy.isSupport());
    }
}
