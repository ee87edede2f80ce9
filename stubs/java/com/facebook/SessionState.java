// Stand-in for the Facebook Android SDK 3.x SessionState, which can't be had here.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED.
	 */
	CREATED, OPENING, OPENED, CLOSED, CLOSED_LOGIN_FAILED
}
