/*
 * Adapts java.net.CookieManager so that cookies are kept in the Android WebView's shared cookie
 * manager. get looks up the cookie string for the full request URI and returns it as a single
 * Cookie header. put copies every Set-Cookie or Set-Cookie2 value into the WebView under the same
 * URI. getCookieStore refuses to run.
 */
package com.dornetia.mojodroid.proxy;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie manager that keeps its cookies in the Android webkit cookie manager.
 *
 */
public class PolicyCookieManager extends CookieManager {

    private android.webkit.CookieManager webViewCookies;

    public PolicyCookieManager() {
        this(null, null);
    }

    /**
     * The store argument is ignored; passing null to super makes the superclass create its own
     * default store, which this class never uses.
     */
    public PolicyCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
        super(null, cookiePolicy);
        webViewCookies = android.webkit.CookieManager.getInstance();
    }

    @Override
    public Map<String, List<String>> get(URI uri,
            Map<String, List<String>> requestHeaders) {
        // Unlike put, which returns quietly on null input, get rejects it.
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        String s = uri.toString();
        // This stays empty when the WebView holds no cookie for the URI, so no Cookie header is
        // added.
        Map<String, List<String>> map = new HashMap();
        String value = webViewCookies.getCookie(s);
        if (value != null) {
            map.put("Cookie", Arrays.asList(value));
        }
        return map;
    }

    @Override
    public CookieStore getCookieStore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        if (uri == null || responseHeaders == null) {
            return;
        }
        String url = uri.toString();
        for (String headerKey : responseHeaders.keySet()) {
            if (headerKey == null) {
                continue;
            }
            // Header names are matched without case, and each value is set separately, so two
            // Set-Cookie values lead to two setCookie calls.
            if (headerKey.equalsIgnoreCase("Set-Cookie2")
                    || headerKey.equalsIgnoreCase("Set-Cookie")) {
                for (String headerValue : responseHeaders.get(headerKey)) {
                    webViewCookies.setCookie(url, headerValue);
                }
            }
        }
    }
}
