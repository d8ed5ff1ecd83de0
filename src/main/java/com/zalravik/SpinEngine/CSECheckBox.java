package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

/**
 * Button that keeps a checked state. A click flips the state and then fires the click event, so
 * the event reads the new state. The image is drawn over the box only while it is checked.
 */
public class CSECheckBox extends CSEButton
{
	/**
	 * Shared by every check box as scratch space; Draw fills it with GetClientRect right before
	 * reading it, so no value carries over between boxes.
	 */
	private static TRect mClientRect = new TRect();

	private boolean Checked;

	public CSECheckBox()
	{
		super();
		Checked = false;
		// The button fires onMouseUp just before onClick, and only for a press that began here.
		SetonMouseUp(new SECore.CSEMouseEvent()
		{
			public void Process(TPoint MousePosition, boolean MouseUpDown)
			{
				Checked = !Checked;
			}
		});
	}

	/**
	 * Pattern sizes of 0 use the whole image as the check mark.
	 */
	public void SetCheckBoxImage(CSETexture image, int patternWidth, int patternHeight)
	{
		SetGraphic(image);
		// A pattern width or height of 0 makes the whole image the check mark.
		GetImageSet().SetPatternHeight(patternHeight);
		GetImageSet().SetPatternWidth(patternWidth);
	}

	public void SetOnClick(SECore.CSEEvent value)
	{
		SetonClick(value);
	}

	public void SetChecked(boolean value)
	{
		Checked = value;
	}

	public boolean GetChecked()
	{
		return Checked;
	}

	public void Draw()
	{
		// An unchecked box draws nothing here.
		if(!Checked) return;
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		GetImageSet().SetColor(red, green, blue, alpha);
		GetClientRect(mClientRect);
		// The client rect's x2 and y2 are used as width and height, so the mark fills the box from
		// its top-left corner.
		GetImageSet().Paint(0, 0, mClientRect.x2, mClientRect.y2, 0);
	}
}
