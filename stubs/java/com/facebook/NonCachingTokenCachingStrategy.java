// Stand-in for the Facebook Android SDK 3.x NonCachingTokenCachingStrategy, which can't be had here.
// It caches nothing.
package com.facebook;

public class NonCachingTokenCachingStrategy extends TokenCachingStrategy {
}
