/*
 * Drives the scanner scene frame by frame under Robolectric, reading the number from the bug count
 * text and the inner state through reflection. Each test gets a fresh activity whose start button
 * was tapped in the constructor, so when the test begins the scanner is the shown scene and is
 * sweeping. The sweep object, its left edge and the bugs' fields are reached by name, so renaming
 * them in ScannerView breaks these tests at run time.
 */
package com.minevio.hiddencamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerViewTest {

	private final SceneControllerActivity activity = Robolectric.buildActivity(SceneControllerActivity.class).setup().get();

	private final ScannerView scanner = (ScannerView) activity.findViewById(R.id.scanner);

	private final TextView bugCount = (TextView) activity.findViewById(R.id.bug_count);

	public ScannerViewTest() {
		Launcher.tap(activity, activity.findViewById(R.id.start_button));
	}

	/**
	 * nineoldandroids keeps running animators in static lists that outlive Robolectric's reset of
	 * the main looper, and one left running stalls the next test's sweep.
	 */
	@After
	public void stopTheSweep() {
		scanner.stop();
	}

	private int shownNumber() {
		// Relies on the English wording of the bugs_found string; any other wording makes parseInt
		// throw.
		return Integer.parseInt(bugCount.getText().toString().replace("Bugs found: ", ""));
	}

	private void moveSweep(int left) {
		// Places the sweep's left edge by calling setLeft on the scanner's inner mScanner object.
		callInstanceMethod(getField(scanner, "mScanner"), "setLeft", ClassParameter.from(int.class, left));
	}

	@Test
	public void theNumberShownRisesAsTheSweepPassesTheBugsAndFallsAsTheyFade() {
		List<Integer> shown = new ArrayList<>();
		// 8000 ms at 16 ms a frame is 500 frames, with the shown number read after each one.
		for (int frame = 0; frame < 8000 / Launcher.FRAME_MS; frame++) {
			Launcher.frames(scanner, Launcher.FRAME_MS);
			shown.add(shownNumber());
		}
		// indexOf gives the first frame to reach the highest count; some later frame must show
		// less once found bugs fade.
		int peak = shown.indexOf(shown.stream().max(Integer::compare).get());
		assertTrue(shown.get(peak) > 0);
		assertTrue(shown.subList(peak, shown.size()).stream().anyMatch(number -> number < shown.get(peak)));
	}

	@Test
	public void aBugIsFoundWhenItsCentreLiesWithinTheSweepsEdgesAndMovesOnceItsLifeIsOver() {
		// Once stopped, the sweep stays wherever moveSweep puts it.
		scanner.stop();
		Object bug = ((Object[]) getField(scanner, "mObjects"))[0];
		int centre = getField(bug, "pivotX"), width = getField(getField(scanner, "mScanner"), "width");
		// With a centre of 50 and a width of 20, lefts 51 and 29 put the centre one pixel outside
		// the sweep, while lefts 50 and 30 put it on an edge, so both edges count as inside.
		for (int left : new int[] {centre + 1, centre - width - 1}) {
			// reset clears what earlier positions found, so each check sees one position only.
			scanner.reset();
			moveSweep(left);
			assertFalse((boolean) getField(bug, "isDetected"));
		}
		for (int left : new int[] {centre, centre - width}) {
			scanner.reset();
			moveSweep(left);
			assertTrue((boolean) getField(bug, "isDetected"));
		}
		// A found bug with life left fades and stays; once its life is over it fades and moves.
		Launcher.frames(scanner, 180 * Launcher.FRAME_MS);
		assertFalse((boolean) getField(bug, "isDetected"));
		assertEquals(centre, (int) getField(bug, "pivotX"));
		moveSweep(centre);
		// Ending the bug's life makes the next fade move it; pivotX and top together tell whether
		// it moved.
		setField(bug, "lifeFrames", 0);
		int top = getField(bug, "top");
		Launcher.frames(scanner, 180 * Launcher.FRAME_MS);
		assertFalse(centre == (int) getField(bug, "pivotX") && top == (int) getField(bug, "top"));
	}

	@Test
	public void leavingTheScannerResetsTheNumberToZero() {
		Launcher.frames(scanner, 2000);
		// 2000 ms is 125 frames, enough for the sweep to find at least one bug.
		assertTrue(shownNumber() > 0);
		// Back leaves the scanner for the start scene, which is not a pause, so the count is
		// reset.
		Launcher.pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(0, shownNumber());
	}
}
