/*
 * Checks that a HeadphonesReceiver registered for its ACTION passes each broadcast's state extra
 * to the listener, and that nothing reaches the listener once it is unregistered.
 */
package com.jalsania.sdk.common.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadphonesReceiverTest {

    @Test
    public void plugEventsReachTheListenerUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> states = new ArrayList<>();
        HeadphonesReceiver receiver = new HeadphonesReceiver();
        receiver.register(app, new IntentFilter(HeadphonesReceiver.ACTION), states::add);

        app.sendBroadcast(new Intent(HeadphonesReceiver.ACTION).putExtra("state", 1));
        // Robolectric delivers broadcasts on the main looper, so the list stays empty until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1]", states.toString());

        assertTrue(receiver.unregister(app));
        // The second call returns false, so unregister reports whether a registration was actually
        // removed.
        assertFalse(receiver.unregister(app));
        app.sendBroadcast(new Intent(HeadphonesReceiver.ACTION).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The state 0 sent after unregistering must not arrive, so the list still holds only the
        // first event.
        assertEquals("[1]", states.toString());
    }
}
