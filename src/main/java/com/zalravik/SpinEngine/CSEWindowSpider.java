package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

/**
 * Window visitor that hands every child to OnProcess together with Caller, and always goes on
 * to the next child.
 */
public class CSEWindowSpider extends TWindowSpider
{
	public Object Caller;
	public SECore.CSEWindowEvent OnProcess;

	public boolean Process(TWindow window)
	{
		// OnProcess must be set before the spider is used; Caller is passed on as it is, null
		// included.
		OnProcess.Process(window, Caller);
		return true;
	}
}
