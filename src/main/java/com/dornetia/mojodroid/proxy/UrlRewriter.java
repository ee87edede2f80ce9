/*
 * Turns a request URI into the file name used for cache lookup and local resources.
 */
package com.dornetia.mojodroid.proxy;

public interface UrlRewriter {

    public String mapPath(String httpPath);
}
