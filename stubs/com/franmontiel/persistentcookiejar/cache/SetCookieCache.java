/*
 * Stand-in for SetCookieCache of the PersistentCookieJar library (com.franmontiel), which the
 * build cannot obtain. Written for this app: the in-memory cookie set of PersistentCookieJar.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {

    // A cookie replaces an earlier one with the same name, domain and path.
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    // "<scheme>://<domain><path>|<name>"; also SharedPrefsCookiePersistor's key, whose URL part the
    // stored cookie is parsed against.
    public static String idOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(idOf(cookie), cookie);
        }
    }

    public synchronized void removeAll(Collection<Cookie> oldCookies) {
        for (Cookie cookie : oldCookies) {
            cookies.remove(idOf(cookie));
        }
    }

    public synchronized List<Cookie> getAll() {
        return new ArrayList<>(cookies.values());
    }
}
