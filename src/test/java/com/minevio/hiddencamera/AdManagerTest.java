/*
 * Checks the ad manager against the activity's banner and interstitial, taking what the ad classes
 * log under the tag "Ads" as the record of each load, show and lifecycle call. Each test builds a
 * fresh activity through setup. So the manager the activity made, mAdLoader, has already loaded
 * its banner and its first interstitial when the test begins.
 */
package com.minevio.hiddencamera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private final ActivityController<SceneControllerActivity> controller = Robolectric.buildActivity(SceneControllerActivity.class).setup();

	private final SceneControllerActivity activity = controller.get();

	/**
	 * Keeps only the message text of each Ads log entry, in the order logged, so a test can
	 * compare whole sequences.
	 */
	private static List<String> adLogs() {
		return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** The banner's offset, in banner heights, where its slide-in starts. */
	private float slideInStart() {
		Animation anim = activity.findViewById(R.id.down_ad_banner).getAnimation();
		// Giving the banner and its parent both a size of 100 makes any relative translation read
		// as a multiple of 100, so a start one height below reads 100 and returns 1.
		anim.initialize(100, 100, 100, 100);
		anim.setStartTime(0);
		Transformation transformation = new Transformation();
		anim.getTransformation(0, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values[Matrix.MTRANS_Y] / 100;
	}

	@Test
	public void theBannerSlidesInFromBelowOrFromAboveAtTheTop() {
		// By default the banner slides up from below; loading it with the top position moves the
		// start to one height above, -1.
		assertEquals(1f, slideInStart(), 0.001f);
		new AdManager(true).loadAd(activity, R.id.down_ad_banner, AdManager.BANNER_POSITION_TOP);
		assertEquals(-1f, slideInStart(), 0.001f);
	}

	@Test
	public void aDisabledManagerLoadsAndShowsNothing() {
		View banner = activity.findViewById(R.id.down_ad_banner);
		// Clearing the animation the activity's own manager set lets the null check at the end
		// show that the disabled manager set none.
		banner.clearAnimation();
		ShadowLog.clear();
		AdManager disabled = new AdManager(false).loadAd(activity, R.id.down_ad_banner);
		disabled.showInterstitial();
		disabled.onPause();
		// Runs anything the disabled manager might have posted, so an empty log proves no load was
		// made.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of(), adLogs());
		assertNull(banner.getAnimation());
	}

	@Test
	public void theInterstitialShowsOnlyWhenLoadedAndLoadsAgainAfterItCloses() {
		ShadowLog.clear();
		// The second call finds nothing loaded, because showing clears the loaded flag and the
		// next load waits on the main looper.
		activity.mAdLoader.showInterstitial();
		activity.mAdLoader.showInterstitial();
		assertEquals(List.of("interstitial shown for interstitial-unit"), adLogs());
		// Lets the reload, which started when the shown ad closed, complete.
		shadowOf(getMainLooper()).idle();
		activity.mAdLoader.showInterstitial();
		assertEquals(List.of("interstitial shown for interstitial-unit", "interstitial loaded for interstitial-unit", "interstitial shown for interstitial-unit"), adLogs());
	}

	@Test
	public void pauseResumeAndDestroyReachTheBanner() {
		ShadowLog.clear();
		// Stop logs nothing of its own, so the banner sees only pause, resume, pause and destroy.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(List.of("banner paused", "banner resumed", "banner paused", "banner destroyed"), adLogs());
	}
}
