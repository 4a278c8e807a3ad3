package com.jalsania.sdk.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class URLUtilsTest {

    @Test
    public void queriesAreBuiltAndParsed() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("gameId", "7");
        params.put("name", "a b&c");
        assertEquals("https://pay.test/h5?gameId=7&name=a b&c", URLUtils.buildUrl2("https://pay.test/h5", params));
        assertEquals("https://pay.test/h5?x=1&gameId=7&name=a+b%26c",
                URLUtils.buildUrl2("https://pay.test/h5?x=1", URLUtils.queryEncode(params)));

        Map<String, String> parsed = URLUtils.doParse("type=1&url=https%3A%2F%2Fa.test%2Fp%3Fq%3D1&flag", StandardCharsets.UTF_8, true);
        assertEquals("1", parsed.get("type"));
        assertEquals("https://a.test/p?q=1", parsed.get("url"));
        assertEquals("", parsed.get("flag"));
        assertEquals("https%3A%2F%2Fa.test", URLUtils.doParse("url=https%3A%2F%2Fa.test", StandardCharsets.UTF_8, false).get("url"));
    }
}
