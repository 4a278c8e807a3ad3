/*
 * Makes session cookies last across restarts. saveFromResponse rebuilds each cookie without an
 * expiry so that it expires seven days after saving, and then hands the whole list to
 * PersistentCookieJar.
 */
package com.jalsania.network.cookie

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * 会话 cookie 没有过期时间，不会被持久化；这里给它一个固定的有效期，使其在进程重启后仍然可用
 */
class FixTimePersistentCookieJar(cache: CookieCache, persistor: CookiePersistor) :
    PersistentCookieJar(cache, persistor) {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Persistent cookies pass through unchanged, so the expiry the server set still applies.
        super.saveFromResponse(url, cookies.map { if (it.persistent) it else fixTime(it) })
    }

    private fun fixTime(cookie: Cookie): Cookie {
        // The expiry counts from the time of saving, so each response that sets the cookie again
        // starts a new seven days.
        val builder = Cookie.Builder()
            .name(cookie.name)
            .value(cookie.value)
            .path(cookie.path)
            .expiresAt(System.currentTimeMillis() + FIX_TIME)
        // Host-only cookies keep host-only matching. Using builder.domain here would also send the
        // cookie to subdomains.
        if (cookie.hostOnly) builder.hostOnlyDomain(cookie.domain) else builder.domain(cookie.domain)
        if (cookie.secure) builder.secure()
        if (cookie.httpOnly) builder.httpOnly()
        return builder.build()
    }

    companion object {
        /** 7 天 */
        const val FIX_TIME = 7 * 24 * 60 * 60 * 1000L
    }
}
