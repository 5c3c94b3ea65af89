// Stand-in for the ad service's full-screen ad: every request loads at once, and show() shows
// nothing and closes the ad, as a user would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener=listener;
	}

	public void loadAd(AdRequest request) {
		loaded=true;
		// Calls onAdLoaded before returning, unlike the real SDK, which loads asynchronously.
		if (listener!=null) listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded=false;
		if (listener!=null) listener.onAdClosed();
	}
}
