/*
 * Adds to b a six-argument method a, which takes a context, a listener, two bundles and a size,
 * and a method d returning a View.
 */
package com.google.android.gms.ads.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.a_2;

public interface c extends b {

	void a(Context context, d interstitialListener,
			Bundle serverParameters, com.google.android.gms.ads.e adSize,
			a_2 mediationAdapterListener, Bundle customEventExtras);

	/**
	 * 取得廣告的 View 物件
	 */
	View d();

}
