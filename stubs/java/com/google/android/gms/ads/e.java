// Stand-in for the AdMob SDK's obfuscated AdSize class, which can't be had here.
package com.google.android.gms.ads;

public class e {
}
