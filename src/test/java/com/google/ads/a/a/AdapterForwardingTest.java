/*
 * JUnit tests of how the adapter class a forwards ad listener calls: each call on the a_2 listener
 * returned by its factories must reach the Recorder, with the adapter itself as the argument. The
 * banner listener maps the five calls one to one. The interstitial listener turns them into six,
 * with e recorded just before b.
 */
package com.google.ads.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.android.gms.ads.a.d;
import com.google.android.gms.ads.a.f;
import com.google.android.gms.ads.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdapterForwardingTest {

	/** Records each call and the adapter it was given. */
	private static class Recorder implements d, f {
		final List<String> calls = new ArrayList<String>();
		final List<Object> adapters = new ArrayList<Object>();

		private void record(String call, com.google.android.gms.ads.a.b adapter) {
			calls.add(call);
			adapters.add(adapter);
		}

		public void a(com.google.android.gms.ads.a.b adapter) {
			record("a", adapter);
		}

		/**
		 * Appending the code makes a(3) record "a:3", which shows the error code passes through
		 * unchanged.
		 */
		public void a(com.google.android.gms.ads.a.b adapter, int errorCode) {
			record("a:" + errorCode, adapter);
		}

		public void b(com.google.android.gms.ads.a.b adapter) {
			record("b", adapter);
		}

		public void c(com.google.android.gms.ads.a.b adapter) {
			record("c", adapter);
		}

		public void d(com.google.android.gms.ads.a.b adapter) {
			record("d", adapter);
		}

		public void e(com.google.android.gms.ads.a.b adapter) {
			record("e", adapter);
		}
	}

	private static void callAll(a_2 listener) {
		listener.a();
		listener.a(3);
		listener.b();
		listener.c();
		listener.d();
	}

	private static void assertAllFrom(a adapter, Recorder recorder) {
		// Every call recorded exactly one adapter, and each of those must be the same instance as
		// the one under test.
		assertEquals(recorder.calls.size(), recorder.adapters.size());
		for (Object o : recorder.adapters) {
			assertSame(adapter, o);
		}
	}

	@Test
	public void interstitialListenerForwardsWithAdapterFirstAndEBeforeB() {
		a adapter = new a();
		Recorder recorder = new Recorder();
		callAll(adapter.interstitialListener(recorder));
		assertEquals(Arrays.asList("a", "a:3", "e", "b", "c", "d"), recorder.calls);
		assertAllFrom(adapter, recorder);
	}

	@Test
	public void bannerListenerForwardsOneToOneWithAdapterFirst() {
		a adapter = new a();
		Recorder recorder = new Recorder();
		callAll(adapter.bannerListener(recorder));
		assertEquals(Arrays.asList("a", "a:3", "b", "c", "d"), recorder.calls);
		assertAllFrom(adapter, recorder);
	}
}
