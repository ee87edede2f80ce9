/*
 * Opens resources requested through the AssetOpener interface from the app's bundled assets,
 * prefixing each URL with the cache folder that AppConfig reports when the opener is created.
 */
package com.dornetia.mojodroid.launcher;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.proxy.AssetOpener;

import java.io.IOException;
import java.io.InputStream;

class AssetStreamOpener implements AssetOpener {
	final Launcher launcher;
	String cacheFolder = AppConfig.getInstance().getCacheFolder();

	AssetStreamOpener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public InputStream openResource(String url) throws IOException {
		// Plain concatenation with no separator added, e.g. a cacheFolder of "cache" and a url of
		// "/a.js" open "cache/a.js"; a missing asset makes open throw to the caller.
		return launcher.getResources().getAssets().open(cacheFolder + url);
	}
}
