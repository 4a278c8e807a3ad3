// Stand-in for the PersistentCookieJar library: the in-memory cookie store of a PersistentCookieJar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, each replacing a cached one of the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
