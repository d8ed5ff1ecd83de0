// Stand-in for the licensing library's Policy (com.android.vending.licensing): the rule that
// turns the licence server's answers into allow or refuse. See LicenseChecker: this stand-in
// always refuses.
package com.android.vending.licensing;

public interface Policy {
	public enum LicenseResponse {
		LICENSED,
		NOT_LICENSED,
		RETRY
	}

	/**
	 * Records the answer of a licence check.
	 */
	public void processServerResponse(LicenseResponse response);
}
