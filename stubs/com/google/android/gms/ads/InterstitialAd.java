package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A plain stand-in for Google Mobile Ads' interstitial, which is not served here: an ad loads on
 * the main looper's next turn, and a shown ad is closed by the user at once. It logs each load and
 * show under the tag "Ads".
 */
public class InterstitialAd {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private AdListener mListener;

	private String mAdUnitId;

	private boolean isLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest adRequest) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				isLoaded = true;
				Log.i("Ads", "interstitial loaded for " + mAdUnitId);
			}
		});
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void show() {
		isLoaded = false;
		Log.i("Ads", "interstitial shown for " + mAdUnitId);
		if (mListener != null)
			mListener.onAdClosed();
	}
}
