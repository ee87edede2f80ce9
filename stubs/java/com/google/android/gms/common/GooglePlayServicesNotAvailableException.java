// Stand-in for Google Play services' GooglePlayServicesNotAvailableException, which can't be had here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available");
		this.errorCode = errorCode;
	}
}
