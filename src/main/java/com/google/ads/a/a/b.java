package com.google.ads.a.a;

import com.google.android.gms.ads.a.d;
import com.google.android.gms.ads.a_2;

/**
 * 介面卡，轉換廣告的資訊層級
 *
 */
final class b extends a_2 {
	/**
	 * Holds the wrapped a and the target b; every callback below is forwarded to b with a as its
	 * first argument.
	 */
	private final a a;
	private final d b;

	public b(a a, d b) {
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
		// Here b.e(a) always runs before b.b(a); keep this order when editing.
		b.e(a);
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
