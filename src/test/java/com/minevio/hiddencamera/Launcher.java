/*
 * Runs as a command-line program: main hands its arguments over through a system property, then
 * runs launch as a JUnit test so that Robolectric sets up the Android host around it. launch plays
 * the actions in order against one activity and its controller. After each action it recognises,
 * it prints the scene and its views. The static tap, pressKey and frames helpers are shared with
 * the tests, and each ends by running the work the main looper has queued or that has come due.
 */
package com.minevio.hiddencamera;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, the host that runs it here, as Android does (create, start,
 * resume, visible), then takes each argument as a user's action and prints what the screen shows
 * after it. The actions: tap (the middle of the shown scene), back, menu, pause, resume, wait:MS.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * The length of one frame in milliseconds; frames rounds up to whole frames, so wait:100 runs
	 * 7 frames, 112 ms.
	 */
	public static final long FRAME_MS = 16;

	/**
	 * How many Ads log entries have already been printed, so that print shows each entry once
	 * across all actions.
	 */
	private int mAdLogsShown;

	public static void main(String[] args) {
		// JUnitCore creates the test instance itself, so the arguments can't reach launch
		// directly; they travel joined by spaces.
		System.setProperty("launch.actions", String.join(" ", args));
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exit code 0 when launch completed, 1 when it threw.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() {
		ActivityController<SceneControllerActivity> controller = Robolectric.buildActivity(SceneControllerActivity.class).setup();
		SceneControllerActivity activity = controller.get();
		print(activity, "start");
		// With no arguments the split yields one empty string, which falls to the skip branch, so
		// only the start state is printed.
		for (String action : System.getProperty("launch.actions", "").trim().split("\\s+")) {
			if (action.equals("tap")) {
				tap(activity, activity.mSceneFlipper.getCurrentView());
			} else if (action.equals("back") || action.equals("menu")) {
				pressKey(activity, action.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU);
			} else if (action.equals("pause")) {
				controller.pause();
			} else if (action.equals("resume")) {
				controller.resume();
			} else if (action.startsWith("wait:")) {
				// Advancing and drawing the whole window lets scene flips and the scanner's sweep
				// both run.
				frames(activity.getWindow().getDecorView(), Long.parseLong(action.substring(5)));
			} else {
				// An action not recognised is skipped without printing.
				continue;
			}
			print(activity, action);
		}
	}

	/** Touches the middle of the view and lets go, through the activity as a finger would. */
	public static void tap(Activity activity, View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// These are window coordinates of the centre: a view at 0,200 sized 400 by 100 is tapped
		// at 200,250.
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// The click runs from a post on the main looper after ACTION_UP, so it takes effect only
		// once the looper is idled here.
		shadowOf(getMainLooper()).idle();
	}

	public static void pressKey(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(getMainLooper()).idle();
	}

	/** Lets the time pass frame by frame, drawing the view each frame as the host's screen would. */
	public static void frames(View view, long millis) {
		// One bitmap is reused for every frame; a view with zero width or height makes
		// createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += FRAME_MS) {
			// Advancing the looper clock by one frame before drawing lets animations and timed
			// posts see the time pass.
			shadowOf(getMainLooper()).idleFor(FRAME_MS, TimeUnit.MILLISECONDS);
			view.draw(canvas);
		}
	}

	private void print(SceneControllerActivity activity, String action) {
		SceneControllerActivity.FragmentScene scene = activity.mSceneList[activity.mCurrentSceneIndex];
		// isFinishing marks that back has left the app; the last scene shown is still printed.
		System.out.println("[" + action + "] " + (activity.isFinishing() ? "the app has left; last shown: " : "") + "scene " + activity.mCurrentSceneIndex + " "
				+ scene.getClass().getSimpleName() + ", UI " + (scene.isUiEnabled() ? "enabled" : "disabled"));
		printViews(activity.mSceneFlipper.getCurrentView());
		List<ShadowLog.LogItem> adLogs = ShadowLog.getLogsForTag("Ads");
		// Continues from the count already printed, so only entries logged since the last print
		// are shown.
		for (; mAdLogsShown < adLogs.size(); mAdLogsShown++)
			System.out.println("  ads: " + adLogs.get(mAdLogsShown).msg);
	}

	private void printViews(View view) {
		// Views without an id are walked but not printed, since getResourceEntryName needs an id.
		if (view.getId() != View.NO_ID) {
			// A ScannerView reports whether its sweep runs, read from its started field; other
			// views report isShown, which also checks their parents.
			String state = view instanceof ScannerView ? (((ScannerView) view).started ? "sweeping" : "stopped") : view.isShown() ? "shown" : "hidden";
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println("  " + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()) + text + ", " + state);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printViews(((ViewGroup) view).getChildAt(i));
	}
}
