/*
 * Maps an animation name from the definition to platform animation resources: getTransition gives
 * the four view-switch animations, and getTransitionAnimation loads the first of them for a
 * block's appearance.
 */
package org.belvomex.undpapp.util;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.belvomex.undpapp.AppResource;

/**
 * The animations that the definition names for view switches and block appearances.
 */
public class AnimUtils {

	/**
	 * The four animations of a view switch: in and out going forward, in and out going back.
	 * 0 means no animation.
	 */
	public static class Transition {
		private final int mIn, mOut, mInBack, mOutBack;

		Transition(int in, int out, int inBack, int outBack) {
			mIn = in;
			mOut = out;
			mInBack = inBack;
			mOutBack = outBack;
		}

		public int getTransitionIn() {
			return mIn;
		}

		public int getTransitionOut() {
			return mOut;
		}

		public int getTransitionInBack() {
			return mInBack;
		}

		public int getTransitionOutBack() {
			return mOutBack;
		}
	}

	/**
	 * "fade" or "slide"; any other name, "" included, is no animation.
	 */
	public static Transition getTransition(String name) {
		// Names are matched ignoring case, so "Fade" works too, and null matches neither. Going
		// back uses the same pair as going forward, so a back switch looks the same.
		if ("fade".equalsIgnoreCase(name))
			return new Transition(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		if ("slide".equalsIgnoreCase(name))
			return new Transition(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		return new Transition(0, 0, 0, 0);
	}

	/**
	 * The appearance animation of that name, or null when it names none.
	 */
	public static Animation getTransitionAnimation(String name) {
		int in = getTransition(name).getTransitionIn();
		// Loads a new Animation from the application context on each call; for example, "slide"
		// gives slide_in_left and "none" gives null.
		return in == 0 ? null : AnimationUtils.loadAnimation(AppResource.getInstance(), in);
	}
}
