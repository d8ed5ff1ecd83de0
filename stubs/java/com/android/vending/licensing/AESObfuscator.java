// Stand-in for the licensing library's AESObfuscator (com.android.vending.licensing), which
// obfuscates the policy's saved settings. This stand-in saves nothing and so obfuscates nothing.
package com.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
