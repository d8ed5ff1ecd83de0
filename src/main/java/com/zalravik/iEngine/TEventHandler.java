/*
 * Callback with no arguments or result; its work runs in Process.
 */
package com.zalravik.iEngine;

public interface TEventHandler {
	public void Process();
}
