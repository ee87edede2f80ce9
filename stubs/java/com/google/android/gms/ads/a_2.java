// Stand-in for the AdMob SDK's obfuscated AdListener class, which can't be had here.
// Every callback does nothing unless overridden.
package com.google.android.gms.ads;

public class a_2 {
	public void a() {
	}

	public void a(int errorCode) {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}
}
