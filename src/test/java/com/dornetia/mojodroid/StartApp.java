package com.dornetia.mojodroid;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: the game server stand-in serves a one-line
 * entrance page, the Launcher starts and loads the entrance, and what the app's own proxy serves
 * for that URL is printed. A runner, not a test: mvn -q test-compile exec:exec@start
 */
public class StartApp {

	public static void main(String[] args) {
		// Run through JUnitCore so RobolectricTestRunner sets up the Android environment, which a
		// plain main could not do.
		Result result = new JUnitCore().run(Host.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exits with 1 on any failure, so the exec step fails too.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() throws Exception {
			AppHost host = new AppHost();
			try {
				host.start();
				WebView page = host.waitForEntrance();
				System.out.println("Launcher loaded: " + page.getUrl());
				// If waitForEntrance timed out, getUrl() is null and this throws.
				HttpURLConnection connection = (HttpURLConnection) new URL(page.getUrl()).openConnection();
				// Header field 0 is the status line, for example "HTTP/1.1 200 OK".
				System.out.println("Proxy answered: " + connection.getHeaderField(0));
				InputStream in = connection.getInputStream();
				// Only one read of up to 200 bytes, so a longer body is cut short. Math.max turns
				// -1 for an empty body into 0.
				byte[] data = new byte[200];
				int n = in.read(data);
				in.close();
				System.out.println(new String(data, 0, Math.max(n, 0), "UTF-8"));
			} finally {
				host.stop();
			}
		}
	}
}
