package com.google.ads.a.a;

import com.google.android.gms.ads.a.f;
import com.google.android.gms.ads.a_2;

/**
 * 介面卡，轉換廣告的資訊層級
 *
 */
final class c extends a_2 {
	/**
	 * Holds the adapter and its listener; each callback is forwarded one-to-one to the listener
	 * with the adapter prepended.
	 */
	private final a adapter;
	private final f listener;

	public c(a adapter, f listener) {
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
