/*
 * Classifies each request for the ResourceInterceptor as 0, 1 or 2 by exclusion and page version,
 * and in remove saves the current version of the named page.
 */
package com.dornetia.mojodroid.launcher;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.proxy.ResourceInterceptor;
import com.dornetia.mojodroid.util.CommonFunction;

class ResourceResolver implements ResourceInterceptor {
	final Launcher launcher;

	ResourceResolver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public int lookup(String url, String oriUrl) {
		String pageName = url;
		// pageName is the text after the last slash, e.g. "/mojo/main.html" gives "main.html";
		// without a slash past index 0, the whole url is kept.
		int i = url.lastIndexOf('/');
		if (i > 0) {
			pageName = url.substring(i + 1);
		}

		// Returns 1 before any version check for URLs in excludeList and for original paths under
		// /mojo/ajax or the maintenance path.
		if (launcher.excludeList.get(url) != null || 
				oriUrl.startsWith("/mojo/ajax") ||
				oriUrl.startsWith(AppConfig.getInstance().getMaintainRelUrl()))
			return 1;

		// Only .html originals are version-checked, giving 2 when an update is needed and 0
		// otherwise; every other resource gives 0.
		if (oriUrl.endsWith(".html")) {
			boolean updateNeeded = CommonFunction.isPageUpdateNeeded(
					launcher.getApplicationContext(), pageName);

			if (updateNeeded)
				return 2;
			return 0;
		}
		return 0;
	}

	@Override
	public void remove(String url) {
		String pageName = url;
		int i = url.lastIndexOf('/');
		if (i > 0) {
			pageName = url.substring(i + 1);
		}
		CommonFunction.savePageVersion(launcher.getApplicationContext(),
				pageName);
	}
}
