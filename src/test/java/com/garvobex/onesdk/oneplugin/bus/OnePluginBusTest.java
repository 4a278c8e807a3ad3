package com.garvobex.onesdk.oneplugin.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.garvobex.onesdk.event.TimeDiffEvent;
import com.garvobex.onesdk.event.login.LogoutSuccessEvent;
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe;
import com.garvobex.onesdk.oneplugin.bus.register.IRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnePluginBusTest {

    static final List<String> received = new ArrayList<>();

    public static class Register implements IRegister {
        @Override
        public List<Object> getSubscribers() {
            return Collections.singletonList(new Recorder());
        }
    }

    public static class Recorder {
        @Subscribe(event = TimeDiffEvent.class)
        public void failing(TimeDiffEvent event) {
            throw new IllegalStateException("plug-in fault");
        }

        @Subscribe(event = TimeDiffEvent.class)
        public void onTimeDiff(TimeDiffEvent event) {
            received.add("time " + event.getTimeDiff());
        }

        @Subscribe(event = LogoutSuccessEvent.class)
        public void onLogout(LogoutSuccessEvent event) {
            received.add("logout");
        }
    }

    @Test
    public void postReachesEachMatchingMethodOfTheRegisteredPlugins() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        meta.putString(Register.class.getName(), OnePluginBus.META_VALUE_SUBSCRIBER);
        meta.putString("com.garvobex.absent.plugin.Register", OnePluginBus.META_VALUE_SUBSCRIBER);
        OnePluginBus.INSTANCE.init(context);
        // a second init registers nothing twice
        OnePluginBus.INSTANCE.init(context);

        OnePluginBus.INSTANCE.post(new TimeDiffEvent(-500L));

        assertEquals(Collections.singletonList("time -500"), received);
    }
}
