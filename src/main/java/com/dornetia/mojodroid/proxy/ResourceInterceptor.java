package com.dornetia.mojodroid.proxy;

/**
 * Provide client caching strategy.
 */
public interface ResourceInterceptor {

    /**
     * Return the caching status for a given HTTP path (and potentially
     * filename): 1 forwards the request without caching, 2 forwards it and
     * refreshes the cache, any other value serves the local copy when one is
     * available and otherwise forwards and caches the response.
     *
     * @param path HTTP Path (server-processed resource name)
     * @param filename Local filename (based on a possible path mapping)
     */
    public int lookup(String path, String filename);

    /**
     * Called after a cache refresh succeeded for the given path.
     *
     * @param rawPath Full HTTP path of the resource (including HTTP arguments)
     */
    public void remove(String rawPath);
}
