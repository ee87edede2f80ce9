/*
 * Holds the fields of one parsed HTTP request or response and renders them as text for logging.
 * toString prints the request-line block only when requestLine is set, and the status-line block
 * only when statusLine is set. A message with both set prints the version numbers twice. Headers,
 * bytes processed and completeness are always printed, so toString needs headers to be non-null.
 */
package com.dornetia.mojodroid.proxy;

import java.util.Map;

/**
 * Holder for parsed HTTP message data.
 */
public class HttpMessage {

    // General data
    int bytesProcessed;
    /**
     * handleConnection keeps reading client data into its buffer until the parser sets this to
     * true.
     */
    boolean complete;
    int headerLength;
    Map<String, String> headers;
    HttpMethod method; // A HttpMethod enum value
    String request;
    String requestLine; // Raw HTTP request line
    String requestUri;
    String queryString;
    String fragment;
    String statusLine; // Raw HTTP response status line
    int statusCode;
    /**
     * These stay 0 unless the parser fills them in.
     */
    int versionMajor = 0;
    int versionMinor = 0;

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        if (requestLine != null) {
            result.append("request_line: ").append(requestLine).append("\n");
            result.append("  method: ").append(method).append("\n");
            result.append("  request: ").append(request).append("\n");
            result.append("  request_uri: ").append(requestUri).append("\n");
            result.append("  query_string: ").append(queryString).append("\n");
            result.append("  fragment: ").append(fragment).append("\n");
            result.append("  version_major: ").append(versionMajor).append("\n");
            result.append("  version_minor: ").append(versionMinor).append("\n");
        }
        if (statusLine != null) {
            result.append("status_line: ").append(statusLine).append("\n");
            result.append("  status_code: ").append(statusCode).append("\n");
            result.append("  version_major: ").append(versionMajor).append("\n");
            result.append("  version_minor: ").append(versionMinor).append("\n");
        }
        result.append("headers: ").append(headers.toString()).append("\n");
        result.append("bytes_processed: ").append(bytesProcessed).append("\n");
        result.append("complete: ").append(complete).append("\n");
        return result.toString();
    }
}
