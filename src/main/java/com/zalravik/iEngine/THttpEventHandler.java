/*
 * Callback receiving a response's size, data string and code.
 */
package com.zalravik.iEngine;

public interface THttpEventHandler {
	public void Process(long size,String data,int code);
}
