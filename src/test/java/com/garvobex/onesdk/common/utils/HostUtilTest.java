/*
 * Checks the URLs HostUtil builds: the one-server, account and MSA certificate hosts add the
 * btAppCode value after the host, the user-online host does not, and a bt_yd_account_url in the
 * manifest replaces the account base. The singleton is cleared after btAppCode is set, so the host
 * table is built with it.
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
public class HostUtilTest {

    @Test
    public void appCodeHostsCarryTheCodeAndManifestUrlsWin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        OkHttpUtilTest.metaData(app).putString("btAppCode", "game42");
        OkHttpUtilTest.resetSingleton(HostUtil.class, "instance");

        assertEquals("https://oneserver.example/game42/init", HostUtil.getInstance().getOneServerUrl("/init"));
        assertEquals("https://yd-account.example/game42/login", HostUtil.getInstance().getYdAccountUrl("/login"));
        assertEquals("https://user-online.example/ping", HostUtil.getInstance().getUserOnlineUrl("/ping"));
        // The certificate path is the app code, then the package name with .cert.pem.
        assertEquals("https://bt-msa-cert-url.example/game42/" + app.getPackageName() + ".cert.pem",
                HostUtil.getInstance().getMsaCertUrl());

        // Set after the singleton already exists, yet the next call uses it, so the override is
        // not fixed when the instance is built.
        OkHttpUtilTest.metaData(app).putString("bt_yd_account_url", "http://127.0.0.1:1/account");
        assertEquals("http://127.0.0.1:1/account/login", HostUtil.getInstance().getYdAccountUrl("/login"));
        // Later tests build their own host table.
        OkHttpUtilTest.resetSingleton(HostUtil.class, "instance");
    }
}
