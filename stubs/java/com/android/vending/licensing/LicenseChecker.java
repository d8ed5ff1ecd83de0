// Stand-in for the licensing library's LicenseChecker (com.android.vending.licensing), the
// client of the licence server. This stand-in asks no server and always refuses: each check
// records NOT_LICENSED in the policy and calls the callback's dontAllow. No key or setting
// changes that.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	private Policy mPolicy;

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		mPolicy = policy;
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		mPolicy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED);
		callback.dontAllow();
	}

	public void onDestroy() {
	}
}
