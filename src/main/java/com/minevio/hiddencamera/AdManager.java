package com.minevio.hiddencamera;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * A class to load & manage Google Mobile Ads banners and interstitials . . .
 *
 *
 */
public class AdManager {

	/**
	 * When true, each ad request names mTestDevices as test devices.
	 */
	public static final boolean debug = false;

	public static final int BANNER_POSITION_TOP = 0;

	private AdView mAdView;

	private InterstitialAd mInterstitial;

	private float mSlideInFrom, mSlideInTo;

	private boolean isAdEnabled;

	private String[] mTestDevices = {"BC9199FFC70D97DA3D7FA26DA3361B8A"};

	public AdManager(boolean enable) {
		isAdEnabled = enable;
	}

	public void setEnabled(boolean enabled) {
		isAdEnabled = enabled;
	}

	/**
	 * Loads ad to a bottom banner.
	 *
	 * @param context
	 *            An Activity instance
	 * @param adViewId
	 *            AdView id
	 * @return An AdManager instance
	 */
	public AdManager loadAd(Context context, int adViewId) {
		// -1 is not BANNER_POSITION_TOP, so it picks the default bottom slide-in.
		return loadAd(context, adViewId, -1);
	}

	/**
	 * Loads ad to a banner.
	 *
	 * @param context
	 *            An Activity instance
	 * @param adViewId
	 *            AdView id
	 * @param bannerPosition
	 *            The position of the banner, either {@code BANNER_POSITION_TOP}
	 *            or any other value for the bottom (default)
	 * @return An AdManager instance
	 */
	public AdManager loadAd(Context context, int adViewId, int bannerPosition) {
		// When this check fails nothing is created, and the null checks in the lifecycle methods
		// and showInterstitial turn them into no-ops.
		if (isAdEnabled && (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)) {

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

			addTestDevices(adRequestBuilder);

			// The slide offsets must be set before the banner can fire onAdLoaded, which reads
			// them.
			setBannerPos(bannerPosition);
			initInterstitialAd(context, adRequestBuilder.build());
			initBannerAd(context, adRequestBuilder.build(), adViewId);
		}
		return this;
	}

	private void initBannerAd(Context context, AdRequest adRequest, int adViewId) {
		// Requires an Activity context, or the cast throws ClassCastException.
		mAdView = (AdView) ((Activity) context).findViewById(adViewId);
		if (mAdView != null) {
			mAdView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// Offsets are in banner heights: -1 starts one height above, 1 one height
					// below, and both end at 0, the laid-out position.
					TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, mSlideInFrom,
							Animation.RELATIVE_TO_SELF, mSlideInTo);
					anim.setDuration(400);
					anim.setFillAfter(true);
					mAdView.startAnimation(anim);
				}

			});
			mAdView.loadAd(adRequest);
		}
	}

	private void initInterstitialAd(Context context, final AdRequest adRequest) {
		mInterstitial = new InterstitialAd(context);
		mInterstitial.setAdUnitId(context.getString(R.string.ad_banner_id_interstitial));
		mInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Reloads with the same request after each close, so the next showInterstitial
				// call has an ad ready.
				mInterstitial.loadAd(adRequest);
			}
		});
		mInterstitial.loadAd(adRequest);
	}

	private void setBannerPos(int bannerPosition) {
		switch (bannerPosition) {
			case BANNER_POSITION_TOP:
				mSlideInFrom = -1.0f;
				mSlideInTo = 0.0f;
				break;

			default:
				mSlideInFrom = 1.0f;
				mSlideInTo = 0.0f;
				break;
		}
	}

	private void addTestDevices(AdRequest.Builder adRequestBuilder) {
		if (debug)
			for (String device : mTestDevices)
				adRequestBuilder.addTestDevice(device);
	}

	protected void onDestroy() {
		if (mAdView != null)
			mAdView.destroy();
	}

	public void onResume() {
		if (mAdView != null)
			mAdView.resume();
	}

	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
	}


	/**
	 * Shows the interstitial full-screen ad.
	 */
	public void showInterstitial() {
		// If no ad has finished loading, the call does nothing.
		if (mInterstitial != null && mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}
}
