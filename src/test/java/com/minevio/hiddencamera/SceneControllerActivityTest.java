/*
 * Checks how the activity builds its two scenes, flips between them and passes lifecycle and key
 * events on to them, reading its fields directly. Each test starts from a fresh activity on scene
 * 0, built and set up by its own controller. A flip runs its slide animations on the real
 * ViewAnimator, and the arriving scene's UI is enabled only after the main looper has run the
 * slide.
 */
package com.minevio.hiddencamera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SceneControllerActivityTest {

	private final ActivityController<SceneControllerActivity> controller = Robolectric.buildActivity(SceneControllerActivity.class).setup();

	private final SceneControllerActivity activity = controller.get();

	private ScannerView scanner() {
		// Goes through controller.get() rather than the field, so after recreate the current
		// activity's scanner is the one found and stopped in the @After.
		return (ScannerView) controller.get().findViewById(R.id.scanner);
	}

	/** See ScannerViewTest.stopTheSweep. */
	@After
	public void stopTheSweep() {
		scanner().stop();
	}

	private void tapStart() {
		Launcher.tap(activity, activity.findViewById(R.id.start_button));
	}

	@Test
	public void startsWithBothScenesInOrderAndTheStartSceneEnabled() {
		assertEquals(2, activity.mSceneFlipper.getChildCount());
		assertTrue(activity.mSceneList[0] instanceof FragmentStartScene);
		assertTrue(activity.mSceneList[1] instanceof FragmentGameScene);
		// Each scene's view is the flipper's child at that scene's own index, which ties
		// mCurrentSceneIndex to the displayed child.
		assertSame(activity.mSceneList[0].getView(), activity.mSceneFlipper.getChildAt(0));
		assertSame(activity.mSceneList[1].getView(), activity.mSceneFlipper.getChildAt(1));
		assertEquals(0, activity.mSceneFlipper.getDisplayedChild());
		assertTrue(activity.mSceneList[0].isUiEnabled());
		assertFalse(activity.mSceneList[1].isUiEnabled());
	}

	@Test
	public void aRecreatedActivityKeepsTheRestoredScenesAndAddsNoMore() {
		// recreate restores the fragments from saved state; these checks catch a second set of
		// scenes being added on top.
		SceneControllerActivity recreated = controller.recreate().get();
		assertEquals(2, recreated.mSceneFlipper.getChildCount());
		assertSame(recreated.mSceneList[0].getView(), recreated.mSceneFlipper.getChildAt(0));
		assertSame(recreated.mSceneList[1].getView(), recreated.mSceneFlipper.getChildAt(1));
	}

	@Test
	public void theStartButtonFlipsToTheScannerWhichAppearsEnabledAndSweeping() {
		tapStart();
		assertEquals(1, activity.mCurrentSceneIndex);
		assertFalse(activity.mSceneList[0].isUiEnabled());
		// The scene flipped away from is hidden with GONE as well as having its UI disabled.
		assertEquals(View.GONE, activity.mSceneList[0].getView().getVisibility());
		assertTrue(activity.mSceneList[1].isUiEnabled());
		assertTrue(scanner().started);
	}

	@Test
	public void backGoesFromTheScannerToTheStartWithAnInterstitialThenLeaves() {
		tapStart();
		// Back from the scanner shows an interstitial and returns to scene 0; back from scene 0
		// finishes the activity.
		Launcher.pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(0, activity.mCurrentSceneIndex);
		assertFalse(scanner().started);
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("interstitial shown")));
		assertFalse(activity.isFinishing());
		Launcher.pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseStopsTheShownSceneAndResumeStartsItAgain() {
		tapStart();
		controller.pause();
		// Pause disables the shown scene and stops the sweep without leaving the scene; resume
		// restores both on the same scene.
		assertFalse(activity.mSceneList[1].isUiEnabled());
		assertFalse(scanner().started);
		controller.resume();
		assertEquals(1, activity.mCurrentSceneIndex);
		assertTrue(activity.mSceneList[1].isUiEnabled());
		assertTrue(scanner().started);
	}

	@Test
	public void theMenuKeyIsTakenAndDoesNothing() {
		// Returning true marks the menu key as consumed, and the scene does not change.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals(0, activity.mCurrentSceneIndex);
		assertTrue(activity.mSceneList[0].isUiEnabled());
	}

	@Test
	public void nextAndPreviousWrapAround() {
		// With two scenes, previous from 0 wraps to 1 and next from 1 wraps to 0.
		activity.showPreviousScene();
		assertEquals(1, activity.mCurrentSceneIndex);
		// Idling lets the first slide end before the next flip starts.
		shadowOf(getMainLooper()).idle();
		activity.showNextScene();
		assertEquals(0, activity.mCurrentSceneIndex);
	}

	@Test
	public void showSceneByIndexSlidesBackForALowerIndexAndEnablesTheSceneWhenTheSlideEnds() {
		activity.showSceneByIndex(1);
		// mFlipAnims holds the loaded animations keyed by resource id; a higher index slides in
		// from the right.
		assertSame(activity.mFlipAnims.get(R.anim.slide_in_right), activity.mSceneFlipper.getInAnimation());
		assertFalse(activity.mSceneList[1].isUiEnabled());
		// The slide finishes during this idle, which then enables the scene.
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.mSceneList[1].isUiEnabled());
		activity.showSceneByIndex(0);
		// A lower index reverses the direction: in from the left and out to the right.
		assertSame(activity.mFlipAnims.get(R.anim.slide_in_left), activity.mSceneFlipper.getInAnimation());
		assertSame(activity.mFlipAnims.get(R.anim.slide_out_right), activity.mSceneFlipper.getOutAnimation());
	}

	@Test
	public void aDisabledSceneTakesEveryTouch() {
		// A disabled scene consumes the touch before the start button can take it, so the tap
		// changes nothing.
		activity.mSceneList[0].disableUi();
		tapStart();
		assertEquals(0, activity.mCurrentSceneIndex);
	}
}
