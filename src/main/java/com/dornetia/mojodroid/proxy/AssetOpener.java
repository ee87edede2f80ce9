/*
 * Opens a local resource by its mapped path as a stream; the proxy treats an IOException as the
 * resource being unavailable.
 */
package com.dornetia.mojodroid.proxy;

import java.io.IOException;
import java.io.InputStream;

public interface AssetOpener {

    InputStream openResource(String path) throws IOException;
}
