package com.google.android.gms.ads;

/**
 * A plain stand-in for Google Mobile Ads' AdListener, which is not served here: each event does
 * nothing unless overridden.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
