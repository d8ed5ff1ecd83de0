package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;

/**
 * Full-screen black cover that fades out from opaque, revealing the screen, and then deletes
 * itself.
 */
public class CSEScreenFade extends CSEWindow
{
	private static float FADE_SPEED = 0.04f;	// alpha lost per frame, so the fade takes 25 frames

	public CSEScreenFade()
	{
		AutoDelete = true;
	}

	public boolean OnTaskAnimate()
	{
		// Clamped at 0 so the equality test below is reached; stepping a float down by 0.04 would
		// rarely land on exactly 0.
		alpha = Math.max(0.0f, alpha - FADE_SPEED);
		// With AutoDelete set, disabling also destroys the window.
		if (alpha == 0.0f)
		{
			Disable();
			return false;
		}
		return true;
	}

	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SECoreRendering.SetDrawingOffset();
		// The black cover takes the window's alpha, so at 1 it hides the screen completely.
		SECoreRendering.DrawSprite(new TRect(0, 0, (int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight()), new TColor(0.0f, 0.0f, 0.0f, alpha));
	}
}
