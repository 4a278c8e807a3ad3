/*
 * Checks that NetkitWrap's three track calls turn JSON from the game into events that reach a
 * loopback NetkiteServer, and that events missing a required id are dropped. setUp resets the
 * netkite singletons, points QiniuConfig at the server, sets a current activity on UnityPlayer and
 * sets an IMEI. receivedByEventId then unpacks each received event's nested qiNiuData into JSON
 * keyed by eventId while asserting that IMEI on every envelope. The tests poll with await for the
 * expected count, since events reach the server asynchronously.
 */
package com.jalsania.netkitWrap;

import static com.jalsania.yunwei.netkite.core.QiniuHttpmonitorsTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsania.yunwei.netkite.core.QiniuConfig;
import com.jalsania.yunwei.netkite.core.QiniuHttpmonitorsTest;
import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.util.IDataPoolHandleImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubs.servers.NetkiteServer;

@RunWith(RobolectricTestRunner.class)
public class NetkitWrapTest {
    private NetkiteServer server;

    @Before
    public void setUp() throws Exception {
        QiniuHttpmonitorsTest.resetSingletons();
        server = new NetkiteServer("/");
        QiniuConfig.setQiniuUrl(server.url());
        // The same activity later serves as the context for QiniuEventDataDao in the drop test.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        IDataPoolHandleImpl.getInstance().setImei("imei-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, JsonObject> receivedByEventId() {
        Map<String, JsonObject> events = new HashMap<>();
        for (JsonObject event : server.events()) {
            assertEquals("imei-1", event.get("sdk_imei").getAsString());
            // qiNiuData arrives as a JSON string inside the envelope, so it is parsed a second
            // time; a later event with the same eventId replaces an earlier one in the map.
            JsonObject data = JsonParser.parseString(event.get("qiNiuData").getAsString()).getAsJsonObject();
            events.put(data.get("eventId").getAsString(), data);
        }
        return events;
    }

    @Test
    public void eachTrackCallReachesTheServerWithItsFields() throws Exception {
        NetkitWrap.trackSocketData("{\"start_timestamp\":1700000000000,\"spend_time\":35,\"data_length\":512,"
                + "\"host_ip\":\"10.0.0.8\",\"gameId\":\"708\",\"eventId\":\"701\",\"eventName\":\"Socket\",\"userId\":\"u1\"}");
        NetkitWrap.trackPatchData("{\"start_timestamp\":1700000000001,\"spend_time\":900,\"data_length\":4096,"
                + "\"url\":\"https://cdn.example/p.zip\",\"gameId\":\"708\",\"eventId\":\"801\",\"eventName\":\"Patch\"}");
        NetkitWrap.trackHttpData("{\"start_timestamp\":1700000000002,\"spend_time\":12,"
                + "\"gameId\":\"708\",\"eventId\":\"601\",\"eventName\":\"Http\"}");
        // Events are keyed by id, so the checks below do not depend on the order in which the
        // three arrive.
        await(() -> server.events().size() == 3);

        Map<String, JsonObject> events = receivedByEventId();
        JsonObject socket = events.get("701");
        assertEquals(512, socket.get("data_length").getAsLong());
        assertEquals("10.0.0.8", socket.get("host_ip").getAsString());
        assertEquals("u1", socket.get("userId").getAsString());
        JsonObject patch = events.get("801");
        assertEquals("https://cdn.example/p.zip", patch.get("url").getAsString());
        assertEquals(900, patch.get("spend_time").getAsLong());
        JsonObject http = events.get("601");
        // start_timestamp goes in snake case and comes back as startTimestamp, while data_length,
        // host_ip, spend_time and url keep their names.
        assertEquals(1700000000002L, http.get("startTimestamp").getAsLong());
        assertEquals("708", http.get("gameId").getAsString());
    }

    @Test
    public void eventMissingARequiredIdIsDropped() throws Exception {
        // The first call lacks eventId and the second lacks gameId; only the third, eventId 601,
        // is complete.
        NetkitWrap.trackHttpData("{\"start_timestamp\":1,\"spend_time\":2,\"gameId\":\"708\",\"eventName\":\"Http\"}");
        NetkitWrap.trackSocketData("{\"start_timestamp\":1,\"spend_time\":2,\"data_length\":3,\"host_ip\":\"h\","
                + "\"eventId\":\"701\",\"eventName\":\"Socket\"}");
        NetkitWrap.trackHttpData("{\"start_timestamp\":1,\"spend_time\":2,\"gameId\":\"708\",\"eventId\":\"601\",\"eventName\":\"Http\"}");
        await(() -> server.events().size() == 1);
        // After the one expected event arrives, 300 ms more gives a wrongly accepted event time to
        // show up before the count is checked again.
        Thread.sleep(300);
        assertEquals(1, server.events().size());
        assertEquals("[601]", receivedByEventId().keySet().toString());
        // None of the three calls is left in the local event table after sending.
        assertEquals(0, QiniuEventDataDao.getInstance(UnityPlayer.currentActivity).queryForAllByUpdateTime().size());
    }
}
