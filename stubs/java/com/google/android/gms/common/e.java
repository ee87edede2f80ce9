// Stand-in for an obfuscated Google Play services exception, which can't be had here.
// It extends GooglePlayServicesRepairableException so callers that catch either compile.
package com.google.android.gms.common;

public class e extends GooglePlayServicesRepairableException {
}
