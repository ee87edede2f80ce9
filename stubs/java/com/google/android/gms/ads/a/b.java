// Stand-in for the AdMob SDK's obfuscated MediationAdapter interface, which can't be had here.
package com.google.android.gms.ads.a;

public interface b {
}
