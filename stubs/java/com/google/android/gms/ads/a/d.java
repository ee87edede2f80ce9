// Stand-in for the AdMob SDK's obfuscated interstitial listener interface, which can't be had here.
package com.google.android.gms.ads.a;

public interface d {
	void a(b adapter);

	void a(b adapter, int errorCode);

	void b(b adapter);

	void c(b adapter);

	void d(b adapter);

	void e(b adapter);
}
