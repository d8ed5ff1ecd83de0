/*
 * A clickable window that tracks press state from mouse events, runs optional mouse-down,
 * mouse-up, mouse-over and click handlers, and draws one frame of its image set for the current
 * state. Events only change state or fire handlers while Active is true. A press recorded by
 * OnMouseDown is completed by OnMouseUp, or by OnMouseLeave using the last position OnMouseMove
 * saw. Draw reads the same flags each frame to pick the normal, mouse-over, pressed or disabled
 * frame.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;

public class CSEButton extends CSEWindow
{
    	/**
    	 * Static scratch rectangle shared by every button; Draw refills it before each use.
    	 */
    	private static TRect mClientRect = new TRect();
    
	private CSEAnimation ImageSet;

	private boolean MouseIsDown;
	private boolean MouseIsOver;
	
	/**
	 * Frame indices into ImageSet for each visual state; they default to 0, 1, 2 and 3 in the
	 * constructor.
	 */
	private int NormalID, MouseoverID, MousedownID, DisabledID;
	
	private SECore.CSEEvent onClick;
	
	private SECore.CSEMouseOverEvent onMouseOver;
	private SECore.CSEMouseEvent onMouseDown;
	private SECore.CSEMouseEvent onMouseUp;
	
	private boolean Active;
	
	/**
	 * Last point passed to OnMouseMove while active, so a leave event can report a release
	 * position.
	 */
	private TPoint LastPosition;
	private char ShortcutKey;
	private int ShortcutFlags;
	
	public CSEButton()
	{
		this(null);
	}
	
	public CSEButton(final CSETexture newGraphic)
	{
		super();
		// The image set must exist before SetGraphic, which writes into it.
		ImageSet = new CSEAnimation();
		SetGraphic(newGraphic);
		
		MouseIsDown = false;
		MouseIsOver = false;
		
		NormalID = 0;
		MouseoverID = 1;
		MousedownID = 2;
		DisabledID = 3;
		
		onClick = null;
		onMouseOver = null;
		onMouseDown = null;
		onMouseUp = null;
		
		Active = true;
		LastPosition = new TPoint();
		ShortcutKey = 0;
		ShortcutFlags = 0;
	}
	
	public void release()
	{
		ImageSet = null;
		super.release();
	}
	
	public void SetGraphic(final CSETexture newGraphic)
	{
		ImageSet.SetImage(newGraphic);
	}
	
	public CSETexture GetGraphic()
	{
		return ImageSet.GetImage();
	}
	
	public CSEAnimation GetImageSet()
	{
		return ImageSet;
	}
	
	public boolean OnMouseDown(final TPoint point)
	{
		// A repeated down event while already pressed fires no second mouse-down handler.
		if(Active && !MouseIsDown )
		{
			MouseIsDown = true;
			if(onMouseDown != null)
			{
				// The position is handed to SECore.MOUSE_POS before the handler receives it.
				SECore.MOUSE_POS(point);
				onMouseDown.Process(point, true);
			}
		}
		return true;
	}
	
	public boolean OnMouseUp(final TPoint point)
	{
		// While inactive, MouseIsDown is left as it was.
		if(!Active) return true;
		if( MouseIsDown )
		{
			if(onMouseUp != null)
			{
				SECore.MOUSE_POS(point);
				onMouseUp.Process(point, true);
			}
			// Click fires after the mouse-up handler, and only when a press was recorded.
			if(onClick != null) onClick.Process();
		}
		// Clearing the flag here ends the press whether or not handlers ran.
		MouseIsDown = false;
		return true;
	}
	
	public boolean OnMouseMove(final TPoint point)
	{
		if(Active)
		{
			LastPosition = point;
			if(onMouseOver != null)
			{
				SECore.MOUSE_POS(point);
				onMouseOver.Process(point);
			}
		}
		return true;	
	}
	
	public boolean OnMouseLeave()
	{
		if(!Active) return true;
		// Leaving while pressed is handled like a release at the last seen point, so the mouse-up
		// and click handlers run too.
		return OnMouseUp(LastPosition);
	}
	
	public void Draw()
	{
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		ImageSet.SetColor(red, green, blue, alpha);
		
		GetClientRect(mClientRect);
		// Disabled wins over any mouse state; when active, pressed is checked before mouse-over.
		if(Active)
		{
			if(MouseIsDown)
			{
				// The frame is stretched from the draw origin to the client rectangle's far
				// corner.
				ImageSet.Paint(0,0,mClientRect.x2 ,mClientRect.y2 ,MousedownID);
			}
			else if(MouseIsOver)
			{
				ImageSet.Paint(0,0,mClientRect.x2 ,mClientRect.y2 ,MouseoverID);
			}
			else
			{
				ImageSet.Paint(0,0,mClientRect.x2 ,mClientRect.y2 ,NormalID);
			}
		}
		else
		{
			ImageSet.Paint(0,0,mClientRect.x2 ,mClientRect.y2 ,DisabledID);
		}
	}
	
	public void SetShortcutKey(char value)
	{
		ShortcutKey = value;
	}
	
	public void SetShortcutFlags(int value)
	{
		ShortcutFlags = value;
	}
	
	public int GetShortcutFlags()
	{
		return ShortcutFlags;
	}
	
	public char GetShortcutKey()
	{
		return ShortcutKey;
	}
	
	public void SetonClick(final SECore.CSEEvent value)
	{
		onClick = value;
	}
	
	public SECore.CSEEvent GetonClick()
	{
		return onClick;
	}
	
	public void Enable()
	{
		super.Enable();
	}
	
	public void Disable()
	{
		super.Disable();
	}
	
	public void SetActive()
	{
		SetActive(true);
	}
	
	public void SetActive(boolean active)
	{
		Active = active;
	}
	
	public boolean IsActive()
	{
		return Active;
	}

	public int GetNormalID()
	{
		return NormalID;
	}
	
	public int GetMouseoverID()
	{
		return MouseoverID;
	}
	
	public int GetMousedownID()
	{
		return MousedownID;
	}
	
	public int GetDisabledID()
	{
		return DisabledID;
	}
	
	public SECore.CSEMouseOverEvent GetonMouseOver()
	{
		return onMouseOver;
	}
	
	public SECore.CSEMouseEvent GetonMouseDown()
	{
		return onMouseDown;
	}
	
	public SECore.CSEMouseEvent GetonMouseUp()
	{
		return onMouseUp;
	}

	public void SetNormalID(int value)
	{
		NormalID = value;
	}

	public void SetMouseoverID(int value)
	{
		MouseoverID = value;
	}
	
	public void SetMousedownID(int value)
	{
		MousedownID = value;
	}
	
	public void SetDisabledID(int value)
	{
		DisabledID = value;
	}

	public void SetonMouseOver(final SECore.CSEMouseOverEvent value)
	{
		onMouseOver = value;
	}
	
	public void SetonMouseDown(final SECore.CSEMouseEvent value)
	{
		onMouseDown = value;
	}
	
	public void SetonMouseUp(final SECore.CSEMouseEvent value)
	{
		onMouseUp = value;
	}

}
