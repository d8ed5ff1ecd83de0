// Stand-in for the licensing library's LicenseCheckerCallback (com.android.vending.licensing):
// the app's side of a licence check. The stand-in LicenseChecker only ever calls dontAllow.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);

	/**
	 * The stand-in checker reports no errors, so there are no codes.
	 */
	public enum ApplicationErrorCode {
	}
}
