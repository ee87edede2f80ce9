/*
 * Loads URLs into its WebView, pageView. When a URL containing /unified targets the view that the
 * launcher's ViewSwitcher currently shows, it loads the page into the other view instead, marks
 * that view's PageLoader with pendingRender and pendingUrl, and switches to it.
 */
package com.dornetia.mojodroid.launcher;

import android.webkit.WebView;

class PageLoader {
	final Launcher launcher;
    
    /**
     * Set on the PageLoader found through the other WebView's tag, which holds that view's
     * PageLoader.
     */
    protected String pendingUrl;
    protected boolean pendingRender;
    protected WebView pageView;
	
	PageLoader(Launcher launcher) {
		this.launcher = launcher;
	}
    
    public void openUrl(String url) {
        if (url.indexOf("/unified") < 0) {
            pageView.loadUrl(url);
        } else {
            WebView current = (WebView)launcher.mViewSwitcher.getCurrentView();
            WebView next = (WebView) launcher.mViewSwitcher.getNextView();
            if (pageView != current) {
                pageView.loadUrl(url);
            } else {
                PageLoader nextPage = ((PageLoader)next.getTag());
                nextPage.pendingRender = true;
                nextPage.pendingUrl = url;
                // When the next view already shows unifiedUrl and the target differs from it, the
                // page is drawn by calling renderPage inside the loaded page rather than by a full
                // reload.
                if (!launcher.unifiedUrl.equals(url) && launcher.unifiedUrl.equals(next.getUrl())) {
                    next.loadUrl("javascript:if (typeof(renderPage) == 'function') renderPage(\"" + url + "\")");
                } else {
                    next.loadUrl(url);
                }
                
                launcher.mViewSwitcher.showNext();
                // The old view is blanked after the switch so that it no longer holds the previous
                // page.
                pageView.loadUrl("about:blank");
            }
        }
    }
}
