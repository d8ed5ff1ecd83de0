package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;

/**
 * Invisible window that holds a modal window (Owner) as its child and takes every click that
 * its owner leaves, so nothing behind the modal window gets it.
 */
public class CSEModalTrap extends TWindow
{
	public CSEWindow Owner;

	/**
	 * Draws nothing; it only stretches itself over the whole screen, whatever size it was given,
	 * so the mouse spider finds every point inside it.
	 */
	public void Draw()
	{
		// Reset on every draw, so the trap follows a change of screen size.
		mRect.x1 = 0;
		mRect.y1 = 0;
		mRect.x2 = (int)SECoreRendering.GetRealScreenWidth();
		mRect.y2 = (int)SECoreRendering.GetRealScreenHeight();
	}

	/**
	 * Returning true takes the event, so no window behind the modal one gets it.
	 */
	public boolean OnMouseDown(TPoint point)
	{
		return true;
	}

	public boolean OnMouseUp(TPoint point)
	{
		return true;
	}

	public boolean OnMouseMove(TPoint point)
	{
		return true;
	}
}
