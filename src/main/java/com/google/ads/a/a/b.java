package com.google.ads.a.a;

import com.google.android.gms.ads.a.d;
import com.google.android.gms.ads.a_2;

/**
 * 介面卡，轉換廣告的資訊層級
 *
 */
final class b extends a_2 {
	/**
	 * Holds the adapter and its listener; every callback below is forwarded to the listener with
	 * the adapter as its first argument.
	 */
	private final a adapter;
	private final d listener;

	public b(a adapter, d listener) {
		this.adapter = adapter;
		this.listener = listener;
	}

	@Override
	public void a() {
		listener.a(adapter);
	}

	@Override
	public void a(int i) {
		listener.a(adapter, i);
	}

	@Override
	public void b() {
		// The listener hears e before b.
		listener.e(adapter);
		listener.b(adapter);
	}

	@Override
	public void c() {
		listener.c(adapter);
	}

	@Override
	public void d() {
		listener.d(adapter);
	}
}
