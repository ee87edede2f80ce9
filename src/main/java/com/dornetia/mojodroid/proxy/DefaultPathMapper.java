package com.dornetia.mojodroid.proxy;

class DefaultPathMapper implements UrlRewriter {

    final ProxyServer proxy;

    DefaultPathMapper(ProxyServer proxy) {
        this.proxy = proxy;
    }

    // Transform an HTTP URL into a pattern in the file system
    @Override
    public String mapPath(String request) {
        // Slashes become commas, so "/a/b.js" maps to the single flat name ",a,b.js" under
        // rootDir.
        return request.replace('/', ',');
    }
}
