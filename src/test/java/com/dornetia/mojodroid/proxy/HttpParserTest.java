package com.dornetia.mojodroid.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;

public class HttpParserTest {

    private static HttpMessage parse(String text) {
        byte[] data = text.getBytes(Charset.forName("ISO-8859-1"));
        // Spare room after the data, as in the proxy's buffer
        return HttpParser.parse(Arrays.copyOf(data, data.length + 16), data.length);
    }

    @Test
    public void getWithQueryFragmentAndHeaders() {
        String head = "GET /a/b.html?x=1&y=2#top HTTP/1.1\r\nHost: example.com\r\n"
                + "X-Name:  caf\u00e9 \r\nAccept: a\r\naccept: b\r\n\r\n";
        HttpMessage m = parse(head);
        assertTrue(m.complete);
        assertEquals(HttpMethod.GET, m.method);
        assertEquals("GET /a/b.html?x=1&y=2#top HTTP/1.1", m.requestLine);
        assertEquals("/a/b.html?x=1&y=2#top", m.request);
        assertEquals("/a/b.html", m.requestUri);
        assertEquals("x=1&y=2", m.queryString);
        assertEquals("top", m.fragment);
        assertEquals(11, m.versionMajor * 10 + m.versionMinor);
        assertEquals("example.com", m.headers.get("Host"));
        assertEquals("caf\u00e9", m.headers.get("X-Name"));
        assertEquals("a, b", m.headers.get("Accept"));
        assertEquals(3, m.headers.size());
        assertEquals(head.length(), m.headerLength);
        assertEquals(head.length(), m.bytesProcessed);
    }

    @Test
    public void postBodyStartsAtBytesProcessed() {
        String head = "POST /mojo/ajax HTTP/1.0\nContent-Length: 10\n\n"; // bare LF
        HttpMessage m = parse(head + "abc\r\n\r\nde");
        assertTrue(m.complete);
        assertEquals(HttpMethod.POST, m.method);
        assertEquals("/mojo/ajax", m.requestUri);
        assertNull(m.queryString);
        assertEquals(10, m.versionMajor * 10 + m.versionMinor);
        assertEquals("10", m.headers.get("content-length"));
        assertEquals(head.length(), m.bytesProcessed);
    }

    @Test
    public void incompleteHeaderThenComplete() {
        String head = "HEAD /x HTTP/1.1\r\nHost: h\r\n\r\n";
        for (int cut : new int[] {1, 18, head.length() - 1}) {
            HttpMessage m = parse(head.substring(0, cut));
            assertFalse(m.complete);
            assertNotNull(m.toString()); // non-null, with headers set
        }
        HttpMessage m = parse(head);
        assertTrue(m.complete);
        assertEquals(HttpMethod.HEAD, m.method);
        assertEquals("h", m.headers.get("Host"));
    }

    @Test
    public void garbageOrUnknownMethod() {
        for (String bad : new String[] {"\u0001\u00ff\u0000zz\r\n", "\r\n\r\n", "GET /\r\n\r\n"}) {
            HttpMessage m = parse(bad);
            assertTrue(m.complete);
            assertEquals(HttpMethod.NONE, m.method);
            assertTrue(m.headers.isEmpty());
            assertNotNull(m.toString());
        }
        HttpMessage m = parse("BREW /pot HTTP/1.1\r\n\r\n");
        assertTrue(m.complete);
        assertEquals(HttpMethod.NONE, m.method);
    }
}
