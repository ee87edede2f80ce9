/*
 * Gives request paths a file extension. It ensures a leading slash, and when the last segment has
 * no extension it adds .css or .js for /min/serve/g/ paths, or .html for paths the launcher
 * intercepts.
 */
package com.dornetia.mojodroid.launcher;

import com.dornetia.mojodroid.proxy.UrlRewriter;

class UrlResolver implements UrlRewriter {
	final Launcher launcher;

	UrlResolver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public String mapPath(String url) {
		if (url.charAt(0) != '/') {
			url = "/" + url;
		}
		int si = url.lastIndexOf('/');
		int pi = url.lastIndexOf('.');
		// Counts as extensionless when there is no dot, when a dot sits right after the last
		// slash, or when the only dot is before it, e.g. "/a.b/c" and "/a/.x", but not "/a/b.js".
		if (pi < 0 || pi <= si + 1) {
			int i = url.indexOf("/min/serve/g/");
			if (i >= 0) {
				String s = url.substring(i).toLowerCase();
				// css is tested before js, so "/min/serve/g/app-css" gets ".css" even if "js" also
				// appears.
				if (s.indexOf("css") > 0) {
					url += ".css";
				} else if (s.indexOf("js") > 0) {
					url += ".js";
				}
			} else if (launcher.isInterceptRelUrl(url)) {
				url += ".html";
			}
		}
		return url;
	}
}
