package com.google.ads.a.a;

import com.google.android.gms.ads.a.f;
import com.google.android.gms.ads.a_2;

/**
 * 介面卡，轉換廣告的資訊層級
 *
 */
final class c extends a_2 {
	/**
	 * Holds the wrapped a and the target b; each callback is forwarded one-to-one to b with a
	 * prepended.
	 */
	private final a a;
	private final f b;

	public c(a a, f b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public void a() {
		b.a(a);
	}

	@Override
	public void a(int i) {
		b.a(a, i);
	}

	@Override
	public void b() {
		b.b(a);
	}

	@Override
	public void c() {
		b.c(a);
	}

	@Override
	public void d() {
		b.d(a);
	}
}
