// Stand-in for the Facebook Android SDK 3.x TokenCachingStrategy, which can't be had here.
package com.facebook;

/**
 * Declares none of the SDK's abstract load, save and clear.
 */
public abstract class TokenCachingStrategy {
}
