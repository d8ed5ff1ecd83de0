package com.zalravik.iEngine;

/**
 * A pausable millisecond clock. It reads the same time base as TPlatform.Timer(). A new clock is
 * paused at 0; the time runs only between Start and Pause and is kept across a pause.
 */
public class TClock {

	private boolean mRunning = false;
	/**
	 * The time counted before the last Start.
	 */
	private long mElapsed = 0;
	private long mStartTime = 0;

	/**
	 * Starts or resumes the clock. A running clock is left as it is.
	 */
	public void Start() {
		if (!mRunning) {
			// A second Start leaves mStartTime alone, so no span is counted twice.
			mStartTime = System.currentTimeMillis();
			mRunning = true;
		}
	}

	public void Pause() {
		if (mRunning) {
			// Adds the run since the last Start, so spans on either side of a pause add up.
			mElapsed += System.currentTimeMillis() - mStartTime;
			mRunning = false;
		}
	}

	public long GetTime() {
		// e.g. 300 ms counted before and started 200 ms ago: 500.
		return mRunning ? mElapsed + System.currentTimeMillis() - mStartTime : mElapsed;
	}
}
