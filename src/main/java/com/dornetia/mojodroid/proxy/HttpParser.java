package com.dornetia.mojodroid.proxy;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the header of an HTTP request held in a byte buffer.
 */
final class HttpParser {

    /**
     * Latin-1 maps every byte to one char, so any byte decodes and string lengths equal byte
     * counts.
     */
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    // Method, request target and version, e.g. "GET /a/b.html?x=1 HTTP/1.1"
    private static final Pattern REQUEST_LINE = Pattern.compile("(\\S+) +(\\S+) +HTTP/(\\d)\\.(\\d)");

    private HttpParser() {
    }

    /**
     * Parses the request in buffer[0..length). Never returns null. Until the empty line ending
     * the header has arrived, the message has complete == false, method NONE and no headers.
     * Input whose first line is not a request line gives a complete message with method NONE
     * and no headers, so the caller drops it.
     */
    static HttpMessage parse(byte[] buffer, int length) {
        HttpMessage msg = new HttpMessage();
        msg.method = HttpMethod.NONE;
        // Names keep the case they were sent in; lookups such as get("Content-Length") ignore case.
        msg.headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        Matcher requestLine = null;
        List<String> fields = new ArrayList<String>();
        int start = 0;
        // A line is parsed only once its LF has arrived, so partial data gives an incomplete
        // message.
        for (int i = 0; i < length; i++) {
            if (buffer[i] != '\n') {
                continue;
            }
            // Lines end in CRLF or a bare LF
            int end = ((i > start) && (buffer[i - 1] == '\r')) ? i - 1 : i;
            String line = new String(buffer, start, end - start, LATIN1);
            start = i + 1;
            if (requestLine == null) {
                requestLine = REQUEST_LINE.matcher(line);
                // matches() needs the whole line, so even a leading empty line makes the input
                // count as not HTTP.
                if (!requestLine.matches()) {
                    // Not HTTP
                    msg.complete = true;
                    return msg;
                }
            } else if (line.length() == 0) {
                // Empty line: the header is complete and the body starts here
                msg.headerLength = start;
                msg.bytesProcessed = start;
                msg.complete = true;
                fill(msg, requestLine, fields);
                return msg;
            } else {
                fields.add(line);
            }
        }
        return msg;
    }

    private static void fill(HttpMessage msg, Matcher requestLine, List<String> fields) {
        msg.requestLine = requestLine.group(0);
        // An unknown method name leaves NONE; the comparison is case-sensitive.
        for (HttpMethod m : HttpMethod.values()) {
            if (m.name().equals(requestLine.group(1))) {
                msg.method = m;
            }
        }
        String target = requestLine.group(2);
        msg.request = target;
        // The fragment is cut first, so "/a?x=1#f?g" gives fragment "f?g", query "x=1" and uri
        // "/a".
        int hash = target.indexOf('#');
        if (hash >= 0) {
            msg.fragment = target.substring(hash + 1);
            target = target.substring(0, hash);
        }
        int query = target.indexOf('?');
        if (query >= 0) {
            msg.queryString = target.substring(query + 1);
            target = target.substring(0, query);
        }
        msg.requestUri = target;
        // The pattern allows only single digits, so parseInt cannot fail here.
        msg.versionMajor = Integer.parseInt(requestLine.group(3));
        msg.versionMinor = Integer.parseInt(requestLine.group(4));

        Map<String, String> headers = msg.headers;
        for (String field : fields) {
            int colon = field.indexOf(':');
            // Skip lines without a name and obsolete folded continuation lines
            if ((colon <= 0) || Character.isWhitespace(field.charAt(0))) {
                continue;
            }
            String name = field.substring(0, colon).trim();
            String value = field.substring(colon + 1).trim();
            // A repeated header keeps all its values, comma-separated
            String previous = headers.get(name);
            // "Accept: a" then "accept: b" gives one entry under "Accept" holding "a, b".
            headers.put(name, (previous == null) ? value : previous + ", " + value);
        }
    }
}
