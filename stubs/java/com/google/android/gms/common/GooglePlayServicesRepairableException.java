// Stand-in for Google Play services' GooglePlayServicesRepairableException, which can't be had here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
