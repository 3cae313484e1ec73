package com.minevio.hiddencamera;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Implements nothing, so ViewAnimator's real code runs: Robolectric's own shadow switches the
 * flipper's child without starting its animations, and a flip would never end.
 */
@Implements(ViewAnimator.class)
public class ShadowViewAnimatorRunningReal extends ShadowViewGroup {
}
