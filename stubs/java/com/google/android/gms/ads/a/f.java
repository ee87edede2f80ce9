// Stand-in for the AdMob SDK's obfuscated banner listener interface, which can't be had here.
package com.google.android.gms.ads.a;

public interface f {
	void a(b adapter);

	void a(b adapter, int errorCode);

	void b(b adapter);

	void c(b adapter);

	void d(b adapter);
}
