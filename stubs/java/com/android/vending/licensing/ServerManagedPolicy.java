// Stand-in for the licensing library's ServerManagedPolicy (com.android.vending.licensing),
// with the members this app reads. It keeps the last answer of the stand-in LicenseChecker, which
// always refuses, and is never activated.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	private LicenseResponse mLastResponse = LicenseResponse.RETRY;
	private long mFirstCall = 0;
	private long mLastCall = 0;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}

	public void processServerResponse(LicenseResponse response) {
		mLastCall = System.currentTimeMillis();
		if (mFirstCall == 0) {
			mFirstCall = mLastCall;
		}
		// Held in memory only; the library's policy saves it in preferences.
		mLastResponse = response;
	}

	public LicenseResponse getLastResponse() {
		return mLastResponse;
	}

	/**
	 * Never activated.
	 */
	public int getActivated() {
		return 0;
	}

	/**
	 * The time of the first check, in System.currentTimeMillis() milliseconds; 0 before any.
	 */
	public long getFirstCall() {
		return mFirstCall;
	}

	/**
	 * The time of the last check, in System.currentTimeMillis() milliseconds; 0 before any.
	 */
	public long getLastCall() {
		return mLastCall;
	}
}
