// Stand-in for the Facebook Android SDK 3.x GraphUser, which can't be had here.
package com.facebook.model;

/**
 * The SDK's GraphUser has getters such as getId and getName; this has none.
 */
public interface GraphUser {
}
