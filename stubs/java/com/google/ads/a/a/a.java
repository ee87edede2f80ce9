// Stand-in for the AdMob SDK's obfuscated custom-event adapter, which can't be had here.
// Without the ad SDK there is no ad to load or show.
package com.google.ads.a.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.a.d;
import com.google.android.gms.ads.a.f;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.e;

public class a implements com.google.android.gms.ads.a.c {
	private d interstitialListener;

	@Override
	public void a(Context context, d interstitialListener, Bundle serverParameters, e adSize,
			a_2 mediationAdapterListener, Bundle customEventExtras) {
		this.interstitialListener = interstitialListener;
	}

	@Override
	public View d() {
		return null;
	}

	a_2 bannerListener(f listener) {
		return new c(this, listener);
	}

	a_2 interstitialListener(d listener) {
		return new b(this, listener);
	}
}
