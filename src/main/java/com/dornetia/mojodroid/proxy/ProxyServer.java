package com.dornetia.mojodroid.proxy;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.util.CommonFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Local HTTP proxy that forwards requests to a remote server, serves local
 * resources when available and caches selected responses on disk.
 */
public class ProxyServer extends Thread {

    // Map of known mime types
    static public Map<String, String> mimeByExtension = new ConcurrentHashMap<String, String>();
    /**
     * Reverse map: only responses whose MIME type is a key here are cached by forward.
     * "image/jpeg" maps back to "jpg" only.
     */
    static public Map<String, String> extensionByMime = new ConcurrentHashMap<String, String>();

    // CR/LF definition
    static public byte[] lineSeparator = "\r\n".getBytes();

    // Initialize the mime type map
    static {
        // Gives the Content-Type for local copies by file extension. Any other extension needs a
        // ".mime" file beside the cached file.
        mimeByExtension.put("gif", "image/gif");
        mimeByExtension.put("png", "image/png");
        mimeByExtension.put("jpg", "image/jpeg");
        mimeByExtension.put("jpeg", "image/jpeg");
        mimeByExtension.put("js", "application/x-javascript");
        mimeByExtension.put("css", "text/css");
        mimeByExtension.put("html", "text/html");

        extensionByMime.put("image/gif", "gif");
        extensionByMime.put("image/png", "png");
        extensionByMime.put("image/jpeg", "jpg");
        extensionByMime.put("application/x-javascript", "js");
        extensionByMime.put("text/css", "css");
        extensionByMime.put("text/html", "html");

    }

    // Buffer thread locals and initialization
    static final ThreadLocal<byte[]> buffers = new BufferHolder();

    // Master stop flag
    boolean stopped = false;

    // Server socket
    ServerSocket serverSocket;

    // Thread pool
    ThreadPoolExecutor workers = new ThreadPoolExecutor(1, 4, 60000, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1),
            new ThreadPoolExecutor.CallerRunsPolicy());

    // Configuration data
    int port;
    String host;
    int remotePort;
    String localPrefix;
    String remoteBase;
    String remoteHost;
    File rootDir;
    UrlRewriter pathMapper;
    ResourceInterceptor cacheStrategy;
    AssetOpener resourceLoader;

    /**
     *
     * @param port The TCP port on which the proxy listens for requests
     * @param host The remote server hostname
     * @param remotePort The remote server TCP port
     * @param localPrefix Request prefix that is replaced by remoteBase; requests
     * that do not start with it go directly to host and remotePort
     * @param remoteBase The URL prefix that replaces localPrefix
     * @param remoteHost Host header value for requests sent to remoteBase
     * @param rootDir The local cache location for storing resources
     * @param pathMapper An object that maps the URL to filenames in the cache
     * @param cacheStrategy An object that decides how a request uses the cache
     * @param resourceLoader Source of local resources that are not in the cache
     */
    public ProxyServer(int port, String host, int remotePort,
            String localPrefix, String remoteBase, String remoteHost,
            File rootDir, UrlRewriter pathMapper,
            ResourceInterceptor cacheStrategy, AssetOpener resourceLoader) {
        // Set proxy properties
        this.port = port;
        this.host = host;
        this.remotePort = remotePort;
        this.localPrefix = localPrefix;
        this.remoteBase = remoteBase;
        this.remoteHost = remoteHost;
        this.rootDir = rootDir;
        this.pathMapper = pathMapper;
        this.cacheStrategy = cacheStrategy;
        this.resourceLoader = resourceLoader;

        // Set default customization modules if needed
        if (this.pathMapper == null) {
            // The default modules get this proxy so they can reach cacheFile.
            this.pathMapper = new DefaultPathMapper(this);
        }
        if (this.cacheStrategy == null) {
            this.cacheStrategy = new DefaultCacheStrategy(this);
        }

        // Create server socket
        try {
            // Listens on loopback only. If this fails, serverSocket stays null, the exception
            // is printed and the proxy counts as stopped, so run() ends at once.
            serverSocket = new ServerSocket(this.port, 50, InetAddress.getByName("localhost"));
            serverSocket.setReuseAddress(true);

        } catch (Throwable e) {
            e.printStackTrace();
            stopped = true;
        }
    }

    /**
     * Forward HTTP request data to server and forward response back to client
     * (and optionally to cache)
     *
     * @param httpRequest Parsed HTTP request
     * @param buffer Pre-allocated buffer
     * @param dataLength Number of bytes of valid data in the buffer
     * @param in Input stream to directly read remaining data
     * @param out Output stream to the client
     * @param target Target file (in cache) where HTTP response data should be
     * written
     * @return Returns the HTTP status code, or -1 on failure
     */
    protected int forward(HttpMessage httpRequest, byte[] buffer,
            int dataLength, InputStream in, OutputStream out, File target)
            throws IOException {

        URL u;
        HttpURLConnection httpRemote;

        // Get remote
        if ((httpRequest.method == HttpMethod.GET)
                || (httpRequest.method == HttpMethod.POST)
                || (httpRequest.method == HttpMethod.HEAD)) {
            // Create connection
            try {


                // Requests under localPrefix go to remoteBase with the prefix removed. For
                // example, "/p/a.js" with localPrefix "/p" becomes remoteBase + "/a.js".
                if ((localPrefix != null) && (remoteBase != null)
                        && (httpRequest.request.startsWith(localPrefix))) {
                    u = new URL(remoteBase + httpRequest.request.substring(localPrefix.length()));
                } else {
                    // Forward to the configured host and port
                    u = new URL("http", host, remotePort, httpRequest.request);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return -1;
            }
            httpRemote = (HttpURLConnection) u.openConnection();
            httpRemote.setRequestProperty("Channel", AppConfig.getInstance().getChannelId());
            // Only "/mojo/ajax" requests are signed, and the signature is built from the full
            // remote URL.
            if (httpRequest.request.startsWith("/mojo/ajax")) {
                String sig = CommonFunction.buildTimestampToken(u.toString());
                if (sig != null) {
                    httpRemote.setRequestProperty("Signature", URLEncoder.encode(sig));
                }
            }
            // This setting is static and affects every HttpURLConnection in the process. Redirects
            // come back here, so their Location can be rewritten below.
            HttpURLConnection.setFollowRedirects(false);
            httpRemote.setDoOutput(httpRequest.method == HttpMethod.POST);

            // Transfer header
            for (Map.Entry<String, String> e : httpRequest.headers.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                // Connection is forced to close. Host is replaced by the host the request really
                // goes to.
                if (key.equalsIgnoreCase("Connection")) {
                    // Keep-Alive is not supported
                    value = "close";
                } else if (key.equalsIgnoreCase("Host")) {
                    // This must match the condition used above to choose the URL, or Host and
                    // target disagree.
                    value = ((localPrefix != null) && (remoteBase != null)
                            && (httpRequest.request.startsWith(localPrefix))) ? remoteHost: host;
                }
                httpRemote.addRequestProperty(key, value);
            }

            // Transfer body
            if (httpRequest.method == HttpMethod.POST) {
                OutputStream remoteOut = httpRemote.getOutputStream();

                // Body bytes read along with the header sit in buffer after bytesProcessed, so
                // they are sent first.
                if (dataLength > httpRequest.bytesProcessed) {
                    remoteOut.write(buffer, httpRequest.bytesProcessed,
                            dataLength - httpRequest.bytesProcessed);
                }
                String contentLength = httpRequest.headers.get("Content-Length");
                int length = -1;
                if (contentLength != null) {
                    try {
                        length = Integer.parseInt(contentLength);
                    } catch (NumberFormatException e) {
                        // Content-Length is not a number
                    }
                }
                // Without a usable Content-Length, this reads until the client ends the stream.
                if (length == -1) {
                    // We'll transfer what's available
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        remoteOut.write(buffer, 0, n);
                    }
                } else {
                    // We know how many bytes to transfer
                    length -= (dataLength - httpRequest.bytesProcessed);
                    int n;
                    // The remainder is the declared length minus the bytes already sent. For
                    // example, Content-Length 1000 with 300 buffered leaves 700. The loop stops
                    // early if the client ends the stream.
                    while (length > 0) {
                        n = in.read(buffer);
                        if (n > 0) {
                            remoteOut.write(buffer, 0, n);
                            length -= n;
                        } else {
                            break;
                        }
                    }
                }
                // Closing the stream completes the request body before the response is read.
                remoteOut.close();
            }
        } else {
            // Unsupported method
            System.err.println("Unsupported HTTP method: " + httpRequest.method);
            // No response is written to the client for these methods.
            return -1;
        }

        // Get response HTTP code
        int code = httpRemote.getResponseCode();
        // -1 means the reply was not valid HTTP; it is returned before anything is written to the
        // client.
        if (code < 0) {
            return code;
        }

        // Retrieve remote InputStream (for body)
        InputStream remoteIn = null;
        try {
            // getInputStream throws for error statuses, whose body is then read from the error
            // stream. When there is none either, remoteIn stays null.
            remoteIn = httpRemote.getInputStream();
            // The body is decompressed here, which is why the remote Content-Encoding and
            // Content-Length are dropped below.
            if ("gzip".equals(httpRemote.getContentEncoding())) {
                remoteIn = new GZIPInputStream(remoteIn);
            }
        } catch (IOException e) {
            remoteIn = httpRemote.getErrorStream();
            if ((remoteIn != null) && "gzip".equals(httpRemote.getContentEncoding())) {
                remoteIn = new GZIPInputStream(remoteIn);
            }
        }

        // Transfer resource and optionally cache the result
        boolean doCache = false;
        String contentType = null;
        StringBuilder header = new StringBuilder();
        String cacheControl = null;

        // The reason phrase is always "OK", whatever the code.
        header.append("HTTP/1.1 " + code + " OK\r\n");

        // Skip the status line when it is reported as field 0
        int fieldNumber = ((httpRemote.getHeaderFieldKey(0) == null) ? 1 : 0);

        int redirectionPort = -1;


        while (true) {
            // The loop ends at the first index without a key.
            String fieldName = httpRemote.getHeaderFieldKey(fieldNumber);
            if (fieldName == null) {
                break; // Fall-through code after loop
            }
            String fieldValue = httpRemote.getHeaderField(fieldNumber);

            // Silently ignore these fields
            
            if ("Content-Encoding".equalsIgnoreCase(fieldName)
                    || "Content-Length".equalsIgnoreCase(fieldName)) {
                // The body is resent decompressed and chunked, so the remote length and encoding
                // no longer apply.
                fieldNumber++;
                continue;
            }
            

            // Withheld here and re-added after the loop, depending on doCache.
            if ("Cache-Control".equalsIgnoreCase(fieldName)) {
                // Save cache information if it exists
                cacheControl = fieldValue;
                fieldNumber++;
                continue;
            } else if ("Transfer-Encoding".equalsIgnoreCase(fieldName)
                    || "Accept-Ranges".equalsIgnoreCase(fieldName)
                    || "Server".equalsIgnoreCase(fieldName)) {
                // Strip transfer and server information
                fieldNumber++;
                // A second Transfer-Encoding would clash with the chunked one added after the
                // loop.
                continue;
            } else if ("Content-Type".equalsIgnoreCase(fieldName)) {
                // This is somewhat special: check content type and if this matches a given set, cache the result
                if ((httpRequest.method == HttpMethod.GET)
                        && (code == HttpURLConnection.HTTP_OK)
                        && (target != null)
                        && (fieldValue != null)) {
                    // Check if the MIME type is in our map
                    int i = fieldValue.indexOf(';');
                    // Parameters are ignored for the lookup, so "text/html; charset=utf-8" matches
                    // "text/html". The full value is kept for the ".mime" file.
                    String contentTypeKey = (i > 0) ? fieldValue.substring(0, i) : fieldValue;
                    if (extensionByMime.get(contentTypeKey) != null) {
                        contentType = fieldValue;
                        doCache = true;
                    }
                }
            } else if ("Location".equalsIgnoreCase(fieldName)) {
                // 302 redirection
                try {
                    URL redirection = new URL(fieldValue);

                    // Check if the redirection points to the remote server
                    redirectionPort = redirection.getPort();
                    // A Location without a port is treated as using remotePort, not the protocol
                    // default.
                    if (redirectionPort == -1) {
                        redirectionPort = remotePort;
                    }

                    // Only http redirects to the same host and port point back to this proxy.
                    // Query and fragment are lost because only getPath is kept.
                    if (("http".equals(redirection.getProtocol()))
                            && (host.equals(redirection.getHost()))
                            && (remotePort == redirectionPort)) {
                        // Redirect to the local host
                        fieldValue = "http://localhost:" + port + redirection.getPath();
                    } else {
                        System.err.println("Redirection mismatch:");
                        System.err.println("   " + redirection.getProtocol());
                        System.err.println("   " + redirection.getHost());
                        System.err.println("   " + redirection.getPort());
                    }
                } catch (MalformedURLException e) {
                    // Could not parse location field
                    e.printStackTrace();
                }
            }
            // Location is written with its possibly rewritten value; the other names keep their
            // original case.
            header.append(fieldName).append(": ").append(fieldValue).append("\r\n");
            fieldNumber++;
        }

        // Send chunked data
        header.append("Transfer-Encoding: chunked\r\n");
        // Cached responses and responses without Cache-Control go out as no-store. This makes the
        // client come back through the proxy.
        if (!doCache && (cacheControl != null)) {
            header.append("Cache-Control: ").append(cacheControl).append("\r\n");
        } else {
            header.append("Cache-Control: no-store, no-cache, max-age=0\r\n");
        }
        // The empty line ends the header.
        header.append("\r\n");

        // Send the HTTP header and process the body
        out.write(header.toString().getBytes());

        // With no body stream, the client gets the header and an empty chunked body.
        if (remoteIn != null) {
            // Caching section
            File cacheTarget = null;
            OutputStream cacheStream = null;
            if (doCache) {
                // Written under a suffixed temporary name and renamed only after the whole body
                // arrives, so a partial file never takes the target name.
                cacheTarget = new File(target.getParent(), target.getName()
                        + '.' + (System.currentTimeMillis() - 1335461650000L));
                try {
                    cacheStream = new FileOutputStream(cacheTarget);
                } catch (IOException e) {
                    // Can't easily cache when the parent folder did not exist
                    if (cacheTarget.getParentFile().mkdirs()) {
                        try {
                            cacheStream = new FileOutputStream(cacheTarget);
                        } catch (IOException e2) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            try {
                int n;
                while ((n = remoteIn.read(buffer)) > 0) {
                    // Chunk size in hexadecimal, without leading zeros
                    int mask = 0xF0000000;
                    int shift = 28;
                    boolean first = true;
                    do {
                        int c = (n & mask) >> shift & 0xF;
                        if ((c != 0) || !first || (shift == 0)) {
                            out.write((c < 10) ? (c + '0') : (c + 'A' - 10));
                            first = false;
                        }

                        mask >>= 4;
                        shift -= 4;
                    } while (shift >= 0);
                    out.write(lineSeparator);
                    out.write(buffer, 0, n);
                    out.write(lineSeparator);

                    // Cache output
                    if (cacheStream != null) {
                        cacheStream.write(buffer, 0, n);
                    }
                }
                // A zero-size chunk and an empty line end the chunked body.
                out.write('0');
                out.write(lineSeparator);
                out.write(lineSeparator);
            } catch (Throwable e) {
                // Drop the partial cache file
                if (cacheStream != null) {
                    // Closed before delete so the file can be removed.
                    cacheStream.close();
                }
                if (cacheTarget != null) {
                    cacheTarget.delete();
                }
                remoteIn.close();
                throw e;
            }
            if (cacheStream != null) {
                cacheStream.close();
            }
            // doCache requires a non-null target, so target is set whenever cacheTarget is.
            if ((cacheTarget != null) && (target != null)) {
                // Move the temporary file including mime type information
                cacheTarget.renameTo(target);
                if (contentType != null) {
                    // Figure out if the mime type matches the extension
                    try {
                        String name = target.getName();
                        int nameIndex = name.lastIndexOf('.');
                        String ext = (nameIndex > 0) ? name.substring(nameIndex + 1) : null;

                        // Only written when the extension gives no type; handleConnection reads
                        // back at most 64 bytes.
                        if ((ext == null) || (mimeByExtension.get(ext) == null)) {
                            // Store the MIME type beside the cached file
                            File mimeFile = new File(target.getParent(), target.getName() + ".mime");
                            FileOutputStream mimeOut = new FileOutputStream(mimeFile);
                            mimeOut.write(contentType.getBytes());
                            mimeOut.close();
                        }
                    } catch (IOException e) {
                        // The MIME type is not stored
                    }
                }
            } else if (cacheTarget != null) {
                cacheTarget.delete();
            }
            remoteIn.close();
        } else {
            out.write('0');
            out.write(lineSeparator);
            out.write(lineSeparator);
        }

        return code;
    }

    /**
     * Return the absolute cached file name of a relative filename or path.
     *
     * @param filename Relative file name or path
     *
     * @return File object in cache (with fixed path from the relative one)
     */
    protected File cacheFile(String filename) {
        // Returns null when there is no rootDir; callers must allow for that.
        return (rootDir == null) ? null : new File(rootDir, filename);
    }

    /**
     * Stop the server.
     */
    public void shutdown() {
        // Set before closing, so the exception this raises in accept is not printed by run.
        stopped = true;
        workers.shutdown();
        try {
            // null when the port could not be bound
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Handle incoming HTTP Connection from the client.
     *
     * @param clientSocket Socket connected to the client
     * @param buffer Buffer for the request and response data
     * @throws IOException
     */
    protected void handleConnection(Socket clientSocket, byte[] buffer) throws IOException {
        InputStream inClient = clientSocket.getInputStream();
        OutputStream outClient = clientSocket.getOutputStream();

        // Read HTTP request data
        HttpMessage httpRequest = null;
        int dataLength = 0;
        int n;
        // Stops when the parser reports complete, returns null, or the client stops sending. Once
        // buffer is full, read asks for 0 bytes and ends the loop, so the header must fit in
        // buffer.
        do {
            // Get more data into the buffer
            n = inClient.read(buffer, dataLength, (buffer.length - dataLength));

            if (n > 0) {
                // Update the current length
                dataLength += n;

                // Parse the request
                httpRequest = HttpParser.parse(buffer, dataLength);
            }
        } while ((n > 0) && (httpRequest != null) && !httpRequest.complete);

        // Dispatch the requests based on the HTTP request method
        if (dataLength <= 0) {
            // Socket closed (by the other end, for example)
            System.err.println("socket closed (request)");
        } else if (httpRequest.method == HttpMethod.POST) {
            // POST responses are never cached (target is null).
            forward(httpRequest, buffer, dataLength, inClient, outClient, null);
        } else if (httpRequest.method == HttpMethod.GET) {
            // Map path and get the caching status
            String path = pathMapper.mapPath(httpRequest.requestUri);
            File cache = cacheFile(path);
            int ccs = cacheStrategy.lookup(httpRequest.requestUri, path);
            // 1 bypasses the cache, 2 refreshes it, and any other value uses the local copy first.
            if (ccs == 1) {
                // Forward without caching
                forward(httpRequest, buffer, dataLength, inClient, outClient, null);
            } else {
                // A refresh (2) skips the local copy and always goes to the remote.
                if (ccs != 2) {
                    // Serve the local copy when one is available
                    InputStream local = openLocal(path);
                    if (local != null) {
                        // With "img/a.png", name is "/a.png" and ext is "png". A dot at index 0
                        // gives no extension.
                        int slashIndex = path.lastIndexOf("/");
                        String name = (slashIndex > 0) ? path.substring(slashIndex) : path;
                        int nameIndex = name.lastIndexOf('.');
                        String ext = (nameIndex > 0) ? name.substring(nameIndex + 1) : null;
                        String mimeType = (ext == null) ? null : mimeByExtension.get(ext);

                        // Without a cache root there is no cached file to have a type beside it.
                        if ((mimeType == null) && (cache != null)) {
                            // Read the MIME type stored beside the cached file
                            File mimeFile = new File(cache.getParent(), cache.getName() + ".mime");
                            try {
                                FileInputStream mimeIn = new FileInputStream(mimeFile);
                                byte[] mimeData = new byte[64];
                                int mimeLength = mimeIn.read(mimeData);
                                if (mimeLength > 0) {
                                    mimeType = new String(mimeData, 0, mimeLength);
                                }
                                mimeIn.close();
                            } catch (IOException e) {
                                System.err.println("MIME information not available for : " + path);
                            }
                        }

                        StringBuilder header = new StringBuilder();
                        header.append("HTTP/1.1 200 OK\r\n");
                        if (mimeType != null) {
                            header.append("Content-Type: ").append(mimeType).append("\r\n");
                        }
                        // Local copies always go out with Connection: close and no-store.
                        outClient.write(header.append("Connection: close\r\n")
                                .append("Cache-Control: no-store, no-cache, max-age=0\r\n")
                                .append("Transfer-Encoding: chunked\r\n").append("\r\n").toString().getBytes());

                        int count;
                        // Same chunk framing as in forward.
                        while ((count = local.read(buffer)) > 0) {
                            // Chunk size in hexadecimal, without leading zeros
                            int mask = 0xF0000000;
                            int shift = 28;
                            boolean first = true;
                            do {
                                int c = (count & mask) >> shift & 0xF;
                                if ((c != 0) || !first || (shift == 0)) {
                                    outClient.write((c < 10) ? (c + '0') : (c + 'A' - 10));
                                    first = false;
                                }

                                mask >>= 4;
                                shift -= 4;
                            } while (shift >= 0);
                            outClient.write(lineSeparator);
                            outClient.write(buffer, 0, count);
                            outClient.write(lineSeparator);
                        }
                        outClient.write('0');
                        outClient.write(lineSeparator);
                        outClient.write(lineSeparator);
                        local.close();
                        // Returns so the request is not forwarded as well.
                        return;
                    }
                }
                // remove is called only when a refresh got a 200.
                if ((forward(httpRequest, buffer, dataLength, inClient, outClient, cache) == HttpURLConnection.HTTP_OK)
                        && (ccs == 2)) {
                    // Update whatever caching strategy was established
                    cacheStrategy.remove(httpRequest.requestUri);
                }
            }
        } else if (httpRequest.method == HttpMethod.HEAD) {
            // We could do a lot better here by using available cache data
            forward(httpRequest, buffer, dataLength, inClient, outClient, null);

        } else {
            // Unsupported HTTP request method
            System.err.println("Unknown HTTP request: " + httpRequest.toString());
        }
    }

    
    /**
     * Open a resource from the cache, or else from the resource loader.
     *
     * @param path Mapped file name of the resource
     * @return The stream, or null when the resource is not available locally
     */
    protected InputStream openLocal(String path) {
        // The cache file wins over resourceLoader. An IOException from either falls through, and
        // null means neither has the resource.
        File cached = cacheFile(path);
        if ((cached != null) && cached.exists()) {
            try {
                return new FileInputStream(cached);
            } catch (IOException e) {
            }
        }

        if (resourceLoader != null) {
            try {
                return resourceLoader.openResource(path);
            } catch (IOException e) {
            }
        }

        return null;
    }

    @Override
    public void run() {

        // Wait for connection
        while (!stopped) {
            try {
                // Blocks until a client connects. shutdown closing the socket makes it throw and
                // ends the loop.
                Socket clientSocket = serverSocket.accept();
                // With at most four threads and a one-slot queue, further connections run on this
                // thread (CallerRunsPolicy), so accepting pauses meanwhile.
                ConnectionHandler handler = new ConnectionHandler(this, clientSocket);

                // Dispatch to one of the threads
                workers.execute(handler);
            } catch (Exception e) {
                // Check if we got asked to stop
                if (!stopped) {
                    e.printStackTrace();
                }
            }
        }
    }
}
