/*
 * Tests the local ProxyServer over real sockets, with requests to the host URL forwarded to the
 * AppHost game server, which records them for counting and inspection. Pages are cached on
 * external storage and served from there until the version list changes. Ajax calls are forwarded
 * each time with a channel header, plus a signature once a key is known. Asset-only pages come
 * from the assets, backend redirects are rewritten to the proxy port, and non-HTTP input and a
 * taken port end cleanly. Two tests build their own ProxyServer.
 */
package com.dornetia.mojodroid.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.util.CommonFunction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

	private AppHost host;
	private final AppConfig config = AppConfig.getInstance();

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.start();
		host.waitForEntrance();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private HttpURLConnection open(String path) throws IOException {
		// Redirects are not followed so the 302 test can read the Location header the proxy sends.
		HttpURLConnection c = (HttpURLConnection) new URL(config.getHostUrl() + path).openConnection();
		c.setInstanceFollowRedirects(false);
		return c;
	}

	private static String body(HttpURLConnection c) throws IOException {
		return new String(readAll(c.getInputStream()), "UTF-8");
	}

	/**
	 * Reads to end of stream and then closes it. A blocking read into a non-empty buffer returns
	 * at least one byte or -1, so the loop ends only at end of stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			data.write(buffer, 0, n);
		}
		in.close();
		return data.toByteArray();
	}

	private String get(String path) throws IOException {
		return body(open(path));
	}

	private List<GameServer.Request> received(String path) {
		List<GameServer.Request> list = new ArrayList<GameServer.Request>();
		for (GameServer.Request r : host.server.requests()) {
			if (r.uri.equals(path)) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * Polls every 20 ms for up to five seconds without idling the looper. It returns on timeout
	 * and leaves the assertion to fail.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	/**
	 * The page cache sits under Android/data/<package>/<cache folder> on external storage, with
	 * files named after the request path.
	 */
	private File cacheDir() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + config.getCacheFolder());
	}

	private void versions(String list) throws IOException {
		// Puts the version list at the version-check path relative to the host, then reloads
		// server config so the proxy sees it. For example, mall=2 raises the mall page's version,
		// and ki=secret supplies a key.
		host.put(config.getPageVersionCheckUrl().substring(config.getHostUrl().length() + 1), list);
		CommonFunction.loadServerConfig();
	}

	@Test
	public void htmlPageIsForwardedAndComesBack() throws Exception {
		String page = config.getMenuItemRelUrls().get(2);
		host.put(page.substring(1), "<html>mall</html>");
		HttpURLConnection c = open(page);
		assertEquals(200, c.getResponseCode());
		assertEquals("<html>mall</html>", body(c));
		assertEquals("GET", received(page).get(0).method);
	}

	@Test
	public void pageIsServedFromCacheUntilItsVersionChanges() throws Exception {
		String page = config.getMenuItemRelUrls().get(2);
		host.put(page.substring(1), "v1");
		assertEquals("v1", get(page));
		// The cached copy is the request path plus .html. Waiting for it ensures the next request
		// can be served from cache.
		File cached = new File(cacheDir(), page + ".html");
		waitFor(() -> cached.exists());
		host.put(page.substring(1), "v2");
		// Changed server content stays unseen while the version is unchanged, and the server still
		// has one request.
		assertEquals("v1", get(page));
		assertEquals(1, received(page).size());

		versions("mall=2");
		// After mall moves to version 2 the page is fetched again, and the new version is saved
		// under mall in the page_version preferences.
		assertEquals("v2", get(page));
		assertEquals(2, received(page).size());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("page_version", Context.MODE_PRIVATE);
		waitFor(() -> "2".equals(prefs.getString("mall", null)));
		assertEquals("2", prefs.getString("mall", null));
		// v3 is not seen because the page was cached again at version 2.
		host.put(page.substring(1), "v3");
		assertEquals("v2", get(page));
		assertEquals(2, received(page).size());
	}

	@Test
	public void ajaxIsAlwaysForwardedWithChannelAndOnceKiIsKnownSigned() throws Exception {
		String ajax = "/mojo/ajax/test";
		host.put(ajax.substring(1), "a");
		assertEquals("a", get(ajax));
		host.put(ajax.substring(1), "b");
		assertEquals("b", get(ajax));
		// Only the third call comes after ki is set, so the first lacks Signature and the third
		// has one. All three carry the channel id, and nothing is cached.
		versions("mall=1,ki=secret");
		assertEquals("b", get(ajax));
		List<GameServer.Request> seen = received(ajax);
		assertEquals(3, seen.size());
		for (GameServer.Request r : seen) {
			assertEquals(config.getChannelId(), r.header("Channel"));
		}
		assertNull(seen.get(0).header("Signature"));
		assertNotNull(seen.get(2).header("Signature"));
		assertFalse(new File(cacheDir(), ajax).exists());
	}

	@Test
	public void postBodyReachesTheServerWhole() throws Exception {
		String path = "/mojo/ajax/post";
		host.put(path.substring(1), "ok");
		// A 20000-character body checks that a large POST arrives whole, not just its first part.
		char[] big = new char[20000];
		Arrays.fill(big, 'x');
		for (String sent : new String[] { "a=1&b=2", "data=" + new String(big) + "end" }) {
			HttpURLConnection c = open(path);
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(sent.getBytes("UTF-8"));
			out.close();
			assertEquals("ok", body(c));
			List<GameServer.Request> seen = received(path);
			assertEquals("POST", seen.get(seen.size() - 1).method);
			assertEquals(sent, seen.get(seen.size() - 1).body);
		}
	}

	@Test
	public void pageOnlyInTheAssetsIsServedFromThem() throws Exception {
		String page = "/mojo/mobile/offline.html";
		// The asset lives at cache folder plus path in the app's assets. The proxy must send it
		// byte for byte without contacting the server.
		byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open(config.getCacheFolder() + page));
		HttpURLConnection c = open(page);
		assertEquals(200, c.getResponseCode());
		assertArrayEquals(asset, readAll(c.getInputStream()));
		assertEquals(0, received(page).size());
	}

	@Test
	public void redirectToTheServerComesBackOnTheProxy() throws Exception {
		// The test expects this entry to make the server redirect to the backend port. The
		// Location must come back on the proxy's localhost port with the same path.
		host.put("mojo/mobile/go.location", "http://localhost:" + config.getProxyBackendPort() + "/somewhere");
		HttpURLConnection c = open("/mojo/mobile/go");
		assertEquals(302, c.getResponseCode());
		assertEquals("http://localhost:" + config.getProxyLocalhostPort() + "/somewhere", c.getHeaderField("Location"));
	}

	@Test
	public void requestThatIsNotHttpIsClosedAndTheProxyGoesOn() throws Exception {
		byte[] junk = new byte[64];
		// A fixed seed keeps the junk bytes the same each run, and the trailing CRLF gives the
		// parser a line end. Reading -1 means the proxy closed the socket.
		new Random(5).nextBytes(junk);
		Socket s = new Socket("localhost", config.getProxyLocalhostPort());
		s.setSoTimeout(5000);
		s.getOutputStream().write(junk);
		s.getOutputStream().write("\r\n".getBytes());
		assertEquals(-1, s.getInputStream().read());
		s.close();
		assertEquals(200, open(config.getEntranceRelUrl()).getResponseCode());
	}

	@Test
	public void errorStatusComesBackWhole() throws Exception {
		HttpURLConnection c = open("/mojo/mobile/none");
		assertEquals(404, c.getResponseCode());
		// The 404 passes through with its empty body intact.
		assertEquals(0, readAll(c.getErrorStream()).length);
	}

	@Test
	public void proxyWithoutACacheRootServesALocalFileOfAnyType() throws Exception {
		// With lookup returning 0 and no cache root, the proxy is expected to serve any path from
		// the stream factory, which answers local for every path, here a .txt file.
		ResourceInterceptor localFirst = new ResourceInterceptor() {
			@Override
			public int lookup(String path, String filename) {
				return 0;
			}

			@Override
			public void remove(String rawPath) {
			}
		};
		// Port 0 lets the system choose a free port, read back from serverSocket.
		ProxyServer proxy = new ProxyServer(0, "localhost", config.getProxyBackendPort(), null, null, null, null, null,
				localFirst, path -> new ByteArrayInputStream("local".getBytes("UTF-8")));
		proxy.start();
		try {
			URL url = new URL("http://localhost:" + proxy.serverSocket.getLocalPort() + "/notes.txt");
			assertEquals("local", body((HttpURLConnection) url.openConnection()));
		} finally {
			proxy.shutdown();
		}
	}

	@Test
	public void proxyWhosePortIsTakenEnds() throws Exception {
		// Binding the port the running proxy holds must end this thread within five seconds
		// instead of hanging, and shutdown must still be callable afterwards.
		ProxyServer second = new ProxyServer(config.getProxyLocalhostPort(), "localhost", config.getProxyBackendPort(),
				null, null, null, null, null, null, null);
		second.start();
		second.join(5000);
		assertFalse(second.isAlive());
		second.shutdown();
	}
}
