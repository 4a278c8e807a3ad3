/*
 * Checks that the shared OkHttp client turns the gap between a server's Date header and the local
 * clock into one TimeDiffEvent, even though two one-server paths are called. A loopback socket
 * server stamps every reply one hour ahead. Recorder, which Register supplies to the bus through a
 * manifest meta-data entry, adds each offset to the static diffs list. Three calls go out, one to
 * a path outside the one server and two to one-server paths, and exactly one offset near 3,600,000
 * ms must arrive.
 */
package com.garvobex.onesdk.common.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.event.TimeDiffEvent;
import com.garvobex.onesdk.frame.ZCTokenHelper;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe;
import com.garvobex.onesdk.oneplugin.bus.register.IRegister;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeInterceptorTest {

    /**
     * Recorder objects are made by Register, not by the test, so what they receive is read back
     * through this static list.
     */
    static final List<Long> diffs = new ArrayList<>();

    /**
     * Named in the manifest meta-data with the subscriber marker before OnePluginBus.init runs, so
     * the bus can take its subscribers.
     */
    public static class Register implements IRegister {
        @Override
        public List<Object> getSubscribers() {
            return Collections.singletonList(new Recorder());
        }
    }

    public static class Recorder {
        @Subscribe(event = TimeDiffEvent.class)
        public void onTimeDiff(TimeDiffEvent event) {
            diffs.add(event.getTimeDiff());
        }
    }

    /** A server whose clock is one hour ahead: every answer carries that Date header. */
    private static ServerSocket serverAnHourAhead() throws Exception {
        // Port 0 picks any free port, binding to loopback keeps the server on this machine, and 50
        // is the accept backlog.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The HTTP date layout, in GMT, with a US locale so that day and month names stay in
        // English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Reads and drops header lines up to the blank line that ends the request
                    // head; any request body is left unread.
                    while (!in.readLine().isEmpty()) {
                        // the request head
                    }
                    // Stamped for each reply, so every answer is one hour (3,600,000 ms) ahead of
                    // the moment it is sent.
                    String date = format.format(new Date(System.currentTimeMillis() + 3_600_000L));
                    OutputStream out = client.getOutputStream();
                    // Connection: close and a fixed length of 2 for the body {} let the client
                    // finish each call without waiting for more bytes.
                    out.write(("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}")
                            .getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Any failure, such as accept throwing once the socket is closed, ends the
                    // thread.
                    return;
                }
            }
        });
        // A daemon thread that is still blocked in accept cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    @Test
    public void firstOneServerAnswerGivesTheClockOffsetOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(context);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(Register.class.getName(), OnePluginBus.META_VALUE_SUBSCRIBER);
        OnePluginBus.INSTANCE.init(context);
        // Clearing the singleton makes the next getInstance build a new client after the bus has
        // its subscriber, rather than reusing one made by another test.
        Field instance = OkHttpUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServerSocket server = serverAnHourAhead();
        String base = "http://127.0.0.1:" + server.getLocalPort();

        // /other/ping is outside the one server; the two one-server calls check that the offset is
        // reported only once.
        for (String path : new String[]{"/other/ping", "/oneserver/init", "/oneserver/login"}) {
            OkHttpUtil.getInstance().getOkHttpClient().newCall(new Request.Builder().url(base + path).build()).execute().close();
        }
        server.close();
        instance.set(null, null);
        // The frame keeps the offset for its token clock; later tests start from the local clock.
        ZCTokenHelper.setTimeDiff(0L);

        assertEquals(diffs.toString(), 1, diffs.size());
        // The offset is server time minus local time. The 5 s margin covers the delay between
        // stamping the Date and reading it, and the header's precision of whole seconds.
        assertTrue(diffs.toString(), Math.abs(diffs.get(0) - 3_600_000L) < 5_000L);
    }
}
