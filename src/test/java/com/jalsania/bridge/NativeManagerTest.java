package com.jalsania.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {

    @Test
    public void unityJsonComesBackWithTheTypesCallersCastTo() {
        Map<String, Object> map = NativeManager.convertToJsonMap("{\"width\":300,\"big\":12345678901,\"ratio\":1.5,"
                + "\"ignoreBackPress\":true,\"url\":\"https://a.test\",\"ext\":{\"k\":\"v\"},\"list\":[1,2],\"gone\":null}");
        assertEquals(Integer.valueOf(300), map.get("width"));
        assertEquals(Long.valueOf(12345678901L), map.get("big"));
        assertEquals(1.5, (Double) map.get("ratio"), 0);
        assertEquals(Boolean.TRUE, map.get("ignoreBackPress"));
        assertEquals("https://a.test", map.get("url"));
        assertEquals("v", ((JSONObject) map.get("ext")).optString("k"));
        assertEquals(2, ((JSONArray) map.get("list")).length());
        assertFalse(map.containsKey("gone"));

        assertTrue(NativeManager.convertToJsonMap("").isEmpty());
        assertTrue(NativeManager.convertToJsonMap("not json").isEmpty());
    }

    @Test
    public void sendMessageHandsTheJsonToTheUnityGameObject() throws Exception {
        UnityPlayer.clearSentMessages();
        Map<String, Object> nested = new HashMap<>();
        nested.put("n", 1L);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("msgkey", "key_test");
        map.put("files", new String[]{"a.png", "b.png"});
        map.put("list", Arrays.asList(1, 2));
        map.put("nested", nested);
        map.put("none", null);
        NativeManager.sendMessage(NativeManager.convertToJsonString(map));

        List<String[]> sent = UnityPlayer.sentMessages();
        assertEquals(1, sent.size());
        assertEquals(NativeManager.UNITY_GAME_OBJECT, sent.get(0)[0]);
        assertEquals(NativeManager.UNITY_METHOD, sent.get(0)[1]);
        JSONObject json = new JSONObject(sent.get(0)[2]);
        assertEquals("key_test", json.getString("msgkey"));
        assertEquals("b.png", json.getJSONArray("files").getString(1));
        assertEquals(2, json.getJSONArray("list").getInt(1));
        assertEquals(1, json.getJSONObject("nested").getInt("n"));
        assertTrue(json.isNull("none"));
    }

    @Test
    public void safeGetValueFallsBackOnMissingOrMistypedValues() {
        Map<String, Object> map = NativeManager.convertToJsonMap("{\"url\":5,\"backGame\":false}");
        assertEquals("", NativeManager.safeGetValue(map, "url", ""));
        assertEquals(Boolean.FALSE, NativeManager.safeGetValue(map, "backGame", true));
        assertEquals(Boolean.TRUE, NativeManager.safeGetValue(map, "missing", true));
        assertEquals("d", NativeManager.safeGetValue(null, "url", "d"));
    }
}
