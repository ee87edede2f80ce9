package kr.co.ixmenex.api;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Prepares the session before a request: HttpURLConnection keeps cookies only through the default
 * CookieHandler, so one is installed if the app has none.
 */
final class SessionInitializer {

	private SessionInitializer() {}

	static void initialize() {
		// An existing handler (the app's own) is left in place.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}
}
