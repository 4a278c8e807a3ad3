/*
 * Tests the retry cache of the network event monitor against a local NetkiteServer. Before each
 * test, the monitor instance and the static non-final object fields of the DAO, database manager
 * and uploader are cleared by reflection. This gives each test new singletons bound to the current
 * application. A post to a stopped server leaves the event in the database, and the row is resent
 * a minute after the monitor starts; rows older than a day are deleted at start. await polls,
 * because this work runs off the main thread.
 */
package com.jalsania.yunwei.netkite.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalsania.yunwei.netkite.core.dao.DbManager;
import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.http.OkhttpUtilForNetKite;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuSocketData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.servers.NetkiteServer;

@RunWith(RobolectricTestRunner.class)
public class QiniuHttpmonitorsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NetkiteServer server;

    /** The monitor, DAO, database and uploader are process singletons bound to the first context. */
    public static void resetSingletons() throws Exception {
        // The monitor's field is reachable directly; the others are found by reflection.
        QiniuHttpmonitors.instance = null;
        for (Class<?> type : new Class<?>[]{QiniuEventDataDao.class, DbManager.class, OkhttpUtilForNetKite.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final object fields are set to null, since primitives cannot
                // hold null and final fields reject set.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // A ten-second deadline, checked every 20 ms; past it, the assertion fails with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = new NetkiteServer("/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedPostIsCachedAndResentAMinuteAfterStart() throws Exception {
        // A server that is started and stopped at once gives a URL where nothing listens, so the
        // first post fails.
        NetkiteServer down = new NetkiteServer("/");
        down.stop();
        QiniuConfig.setQiniuUrl(down.url());
        QiniuSocketData data = new QiniuSocketData();
        data.setEventId("702");
        data.setEventName("SocketFail");
        data.setGameId("708");
        QiniuHttpmonitors.getInstance(context).trackSocketData(data);
        QiniuEventDataDao dao = QiniuEventDataDao.getInstance(context);
        // The failed event is written in the background, so the test waits until one row exists.
        await(() -> dao.queryForAllByUpdateTime().size() == 1);

        // The monitor is pointed at the live server before the retry fires.
        QiniuConfig.setQiniuUrl(server.url());
        // At 59 seconds of main-looper time, plus 300 ms of real time for any background send,
        // nothing may have arrived yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        Thread.sleep(300);
        assertEquals(0, server.events().size());
        // The sixtieth second triggers the resend, after which the server has one event and the
        // cached row is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> server.events().size() == 1 && dao.queryForAllByUpdateTime().isEmpty());
        // The cached event travels as JSON text in the qiNiuData field, with its eventId intact.
        assertTrue(server.events().get(0).get("qiNiuData").getAsString().contains("\"eventId\":\"702\""));
    }

    @Test
    public void rowsOlderThanADayAreDroppedAtStart() throws Exception {
        QiniuEventDataDao dao = QiniuEventDataDao.getInstance(context);
        QiniuEventData old = new QiniuEventData();
        // 25 hours old, past the one-day limit.
        old.setTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        dao.add(old);
        QiniuEventData fresh = new QiniuEventData();
        // A second row, left with the time its constructor gives it.
        dao.add(fresh);

        // Creating the monitor is enough to start the purge.
        QiniuHttpmonitors.getInstance(context);
        await(() -> dao.queryForAllByUpdateTime().size() == 1);
        List<QiniuEventData> rows = dao.queryForAllByUpdateTime();
        // The surviving row is the fresh one, identified by its time.
        assertEquals(fresh.getTime(), rows.get(0).getTime());
    }
}
