/*
 * Adds up wall-clock viewing time across start and pause cycles: start stamps the clock, pause
 * folds the elapsed span into the total, and getSecondsViewed adds any running span and truncates,
 * so 2500 ms reads as 2.
 */
package org.belvomex.undpapp.other;

public class VideoTimeTracker {

	private long mStartTime;
	private long mMilliSecondsViewed;
	private boolean mIsPaused = true;

	public void reset() {
		mMilliSecondsViewed = 0;
		mStartTime = 0;
		mIsPaused = true;
	}

	public void start() {
		if (mIsPaused) {
			mStartTime = System.currentTimeMillis();
			mIsPaused = false;
		}
	}

	public void pause() {
		if (!mIsPaused) {
			if (mStartTime != 0) {
				mMilliSecondsViewed += System.currentTimeMillis() - mStartTime;
				mStartTime = 0;
			}
			mIsPaused = true;
		}
	}

	public int getSecondsViewed() {
		long ms = mMilliSecondsViewed;
		if (mStartTime != 0) {
			ms += System.currentTimeMillis() - mStartTime;
		}
		return (int) (ms / 1000);
	}
}
