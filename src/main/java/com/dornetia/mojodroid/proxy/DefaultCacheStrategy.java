package com.dornetia.mojodroid.proxy;

import java.io.File;

class DefaultCacheStrategy implements ResourceInterceptor {

    final ProxyServer proxy;

    DefaultCacheStrategy(ProxyServer proxy) {
        this.proxy = proxy;
    }

    // Bypass the cache when there is no cache directory
    @Override
    public int lookup(String path, String filename) {
        // Returns 1 (bypass) only when there is no rootDir. Otherwise returns 0, which serves from
        // and fills the cache. filename is not used.
        File cached = proxy.cacheFile(path);
        return (cached == null) ? 1 : 0;
    }

    // Do nothing (nothing was cached)
    @Override
    public void remove(String path) {
    }
}
