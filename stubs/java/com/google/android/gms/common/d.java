// Stand-in for an obfuscated Google Play services exception, which can't be had here.
// It extends GooglePlayServicesNotAvailableException so callers that catch either compile.
package com.google.android.gms.common;

public class d extends GooglePlayServicesNotAvailableException {
	public d(int errorCode) {
		super(errorCode);
	}
}
