package com.dornetia.mojodroid.gap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a link to KakaoTalk through its link intent.
 */
public class KakaoLink {

	/**
	 * The scheme and host of the link intent; url and appid are appended as query parameters.
	 */
	private static final String LINK_URI = "kakaolink://sendurl";

	private final Context context;

	private KakaoLink(Context context) {
		this.context = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	// KakaoTalk is there when an app answers the link intent
	public boolean isAvailableIntent() {
		// Only whether some activity resolves the scheme matters here, so an empty url is enough
		// for the query.
		return !context.getPackageManager()
				.queryIntentActivities(createIntent(""), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent createIntent(String url) {
		// Uri.encode escapes the whole url, so its own '?' and '&' stay inside the url parameter;
		// appid is this app's package name.
		return new Intent(Intent.ACTION_SEND, Uri.parse(LINK_URI + "?url=" + Uri.encode(url)
				+ "&appid=" + context.getPackageName()));
	}
}
