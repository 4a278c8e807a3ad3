package com.jalsania.network.cookie

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FixTimePersistentCookieJarTest {
    @Test
    fun sessionCookieOutlivesTheJar() {
        val context = RuntimeEnvironment.getApplication()
        val url = "https://notice.test/board".toHttpUrl()
        FixTimePersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))
            .saveFromResponse(url, listOf(Cookie.parse(url, "sid=abc; Path=/")!!))
        val restored = FixTimePersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context)).loadForRequest(url)
        assertEquals(listOf("sid=abc"), restored.map { "${it.name}=${it.value}" })
        assertEquals(true, restored.single().expiresAt > System.currentTimeMillis() + FixTimePersistentCookieJar.FIX_TIME - 60000)
    }
}
