package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

/**
 * Button that keeps a position from 0 to MaxPosition and draws its image as a knob at that
 * position along its width. A click moves the knob under the point and then fires the click
 * event.
 */
public class CSESlider extends CSEButton
{
	/**
	 * Shared by every slider as scratch space; Draw fills it right before reading it.
	 */
	private static TRect mClientRect = new TRect();

	private int Position;
	private int MaxPosition;

	public CSESlider()
	{
		super();
		Position = 0;
		MaxPosition = 100;
		// The button fires onMouseUp, with the point in unscaled client coordinates, just before
		// onClick, and only for a press that began here.
		SetonMouseUp(new SECore.CSEMouseEvent()
		{
			public void Process(TPoint MousePosition, boolean MouseUpDown)
			{
				// The knob's centre goes to the point; points past either end clamp to 0 or
				// MaxPosition.
				int knob = GetImageSet().GetWidth();
				// The distance the knob's left edge can travel: with a 200 wide window and a 40
				// wide knob, 160.
				int track = GetWindowWidth() - knob;
				// e.g. point x 100, knob 40, track 160, MaxPosition 100: (100 - 20) * 100 / 160 =
				// 50.
				Position = Math.max(0, Math.min(MaxPosition, (MousePosition.x - knob / 2) * MaxPosition / track));
			}
		});
	}

	public void SetSliderImage(CSETexture image)
	{
		SetGraphic(image);
	}

	public void SetMaxPosition(int value)
	{
		// Position is not clamped to the new maximum.
		MaxPosition = value;
	}

	public void SetPosition(int value)
	{
		// Not clamped to 0..MaxPosition.
		Position = value;
	}

	public int GetPosition()
	{
		return Position;
	}

	public void SetOnClick(SECore.CSEEvent value)
	{
		SetonClick(value);
	}

	/**
	 * The knob keeps the image's own size and is centred vertically.
	 */
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		GetImageSet().SetColor(red, green, blue, alpha);
		GetClientRect(mClientRect);
		int w = GetImageSet().GetWidth();
		int h = GetImageSet().GetHeight();
		// Multiplied before dividing to keep integer precision; e.g. position 50, client width
		// 200, knob 40: 50 * 160 / 100 = 80.
		int x = Position * (mClientRect.x2 - w) / MaxPosition;
		int y = (mClientRect.y2 - h) / 2;
		GetImageSet().Paint(x, y, x + w, y + h, 0);
	}
}
