/*
 * Splits a dialog into SliceCount equal strips that slide in from one screen edge, overshoot by
 * BounceOffset and settle back, or slide away while the screen behind follows them in. PopIn and
 * PopOut set the shared state: State, Fade, DrawBackground, the BounceBack flags and staggered
 * start offsets in SliceCoordinate. UpdateEffect then moves every offset one step per call and
 * reports whether any strip is still moving, and OnDraw paints each strip from FrontBuffer and
 * BackBuffer at its current offset. In any other state, UpdateStatic eases backgroundAlpha toward
 * its target and OnDraw darkens the screen to match. Slice count and window size change only while
 * static, because every loop reads the arrays and strip sizes.
 */
package com.zalravik.SpinEngine;

import android.util.Log;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;

public class CSESlicedDialog extends CSEEffectDialog
{
	/**
	 * The first word pair gives the edge the strips travel from. The second pair decides which end
	 * of the dialog holds slice 0: the FromBottom and FromRight variants draw slice i in strip
	 * SliceCount-i-1, so slice 0, which starts nearest and lands first, is the bottom or right
	 * strip.
	 */
	public enum SliceDirection
	{
		Slice_LeftToRightFromTop(0),
		Slice_LeftToRightFromBottom(1),
		Slice_RightToLeftFromTop(2),
		Slice_RightToLeftFromBottom(3),
		Slice_TopToBottomFromLeft(4),
		Slice_TopToBottomFromRight(5),
		Slice_BottomToTopFromLeft(6),
		Slice_BottomToTopFromRight(7);
		
	    private int intValue;
	    
	    /**
	     * Enum constants are constructed before the enum's other static initializers run, so the
	     * map is created on first use instead of by a field initializer, which would run later and
	     * replace the filled map.
	     */
	    private static java.util.HashMap<Integer, SliceDirection> mappings;

	    private static synchronized java.util.HashMap<Integer, SliceDirection> getMappings()
	    {
	       if (mappings == null)
	       {
	          mappings = new java.util.HashMap<Integer, SliceDirection>();
	       }
	       return mappings;
	    }

	    /**
	     * Registers each constant under its integer so forValue can find it; the values 0 to 7 are
	     * unique, so no entry is overwritten.
	     */
	    private SliceDirection(int value)
	    {
	       this.intValue = value;
	       SliceDirection.getMappings().put(value, this);
	    } 

	    public int getValue()
	    {
	       return intValue;
	    }

	    /**
	     * Returns null for an integer with no matching direction, since HashMap.get yields null
	     * for an absent key.
	     */
	    public static SliceDirection forValue(int value)
	    {
	       return getMappings().get(value);
	    }
	};
	/**
	 * Chooses the sign of motion in UpdateEffect, the start offsets PopIn and PopOut give, and
	 * which case the draw methods take.
	 */
	SliceDirection MoveDirection= SliceDirection.Slice_LeftToRightFromTop;
	
	/**
	 * Pixels a strip moves per UpdateEffect call toward its target; BounceBackSpeed is the
	 * per-call step back from the overshoot to rest.
	 */
	int PopupSpeed=20;
	int BounceBackSpeed=8;
	/**
	 * When true, the draw methods also paint BackBuffer strips that trail or lead the moving
	 * dialog strips.
	 */
	boolean DrawBackground=false;
	
	/**
	 * At 1 OnDraw adds no overlay; below 1 it paints black at alpha 1 - backgroundAlpha, so 0.5
	 * gives a half-dark screen.
	 */
	float backgroundAlpha=1;
	float backgroundAlphaTarget=1;
	float backgroundAlphaSpeed=0;

	
	/**
	 * Multiplies only the pop-in fade alpha; pop-out alpha does not use it.
	 */
	float fadeSpeed=1f;

	boolean Fade=false;

	
	/**
	 * Must equal the length of both arrays below; every loop runs to SliceCount and indexes them
	 * directly. The defaults of 5 match these array sizes and the divisions by 5 in sliceWidth and
	 * sliceHeight.
	 */
	int SliceCount=5;
	/**
	 * Per-slice offset along the travel axis, where 0 is the strip's resting place; negative or
	 * positive values place it before or past rest.
	 */
	float[] SliceCoordinate=new float[5];
	/**
	 * Set once a slice reaches its overshoot, switching it from the approach step to the
	 * bounce-back step.
	 */
	boolean[] BounceBack=new boolean[5];
	
	/**
	 * Both reel events receive the slice index, not the strip index, so in mirrored directions
	 * slice 0 is drawn in the last strip.
	 */
	SECore.CSEReelEvent OnSliceLand=null;
	SECore.CSEReelEvent OnSliceBouncedBack=null;
	SECore.CSEEvent OnTimerExpire=null;

	
	/**
	 * Starts as screen size over the default five slices; SetNumberOfSlices and SetWindowSize
	 * recompute both values.
	 */
	float sliceWidth=SECoreRendering.GetScreenWidth()/5;
	float sliceHeight=SECoreRendering.GetScreenHeight()/5;
	
	
	float xBorder=0;
	float yBorder=0;
	
	/**
	 * Overshoot distance in pixels: strips moving in the positive direction stop at +BounceOffset,
	 * the others at -BounceOffset, before bouncing back to 0.
	 */
	float BounceOffset=100;
	
	public CSESlicedDialog()
	{
		
		// Sizes the window to the full screen, matching the screen-based start offsets PopIn
		// computes.
		SetWindowSize((int)SECoreRendering.GetScreenWidth(), (int)SECoreRendering.GetScreenHeight());
	}
	public void release()
	{
		// Drops both per-slice arrays before the base class releases its own resources;
		// UpdateEffect and the draw methods index these arrays.
		SliceCoordinate=null;
		BounceBack=null;
		super.release();
	}
	public void PopIn()
	{
		PopIn(0.333f, false, true);
	}
	/**
	 * sliceOffset is the stagger between slices as a fraction of screen width or height. Example:
	 * 0.333 on a 480-wide screen gives widthOffset 159.84, so LeftToRightFromTop starts slice 0 at
	 * -480 and slice 4 at -1119.36. With PopupSpeed 20, slice 0 reaches +100 in 29 calls, and
	 * slice 4 gets there 32 calls later.
	 */
	public void PopIn(float sliceOffset, boolean drawBack, boolean fadeIn)
	{
		Enable();
		
		State=Effect_State.Effect_PopIn;
		FirstStep=true;
		DrawBackground=drawBack;
		Fade=fadeIn;
		
		
		int i;
		// The reset is needed: a flag left true from a previous run would send a start offset such
		// as -480 through the bounce-back step, and Math.max(-488, 0) would snap that strip to
		// rest at once.
		for(i=0; i<SliceCount; i++)
		{
			BounceBack[i]=false;
		}

		float width=SECoreRendering.GetScreenWidth();
		float height=SECoreRendering.GetScreenHeight();

		
		float widthOffset=sliceOffset*width;
		float heightOffset=sliceOffset*height;
		switch(MoveDirection)
		{
		// Left-to-right strips start one screen width or more to the left and move in the positive
		// direction.
		case Slice_LeftToRightFromTop: 
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-width-i*widthOffset;		
			}
			break;
		}
		case Slice_LeftToRightFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-width-i*widthOffset;		
			}
			break;
		}
		// Right-to-left strips start one screen width or more to the right and move in the
		// negative direction.
		case Slice_RightToLeftFromTop:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=width+(i*widthOffset);
			}
			break;
		}
		case Slice_RightToLeftFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=width+(i*widthOffset);
			}
			break;
		}
		// Vertical directions repeat the horizontal scheme with screen height and heightOffset in
		// place of width.
		case Slice_TopToBottomFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-height-i*heightOffset;		
			}
			break;
		}
		case Slice_TopToBottomFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-height-i*heightOffset;		
			}
			break;
		}
		case Slice_BottomToTopFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=height+(i*heightOffset);
			}
			break;
		}
		case Slice_BottomToTopFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=height+(i*heightOffset);
			}
			break;
		}
		}
	}
	
	public void PopOut()
	{
		PopOut(0.333f, false, true);
	}
	/**
	 * Uses the same start offsets as PopIn. DrawSlicesPopOut paints each front strip one window
	 * size ahead of its offset, so at the start every strip still appears in place.
	 */
	public void PopOut(float sliceOffset, boolean drawBack, boolean fadeOut)
	{
		// Clears the inherited opaque flag before the strips begin to slide away.
		if(becomeOpaque)
		{
			SetOpaque(false);
		}
		
		State=Effect_State.Effect_PopOut;
		FirstStep=true;
		DrawBackground=drawBack;
		Fade=fadeOut;
		int i;
		for(i=0; i<SliceCount; i++)
		{
			BounceBack[i]=false;
		}

		float width=SECoreRendering.GetScreenWidth();
		float height=SECoreRendering.GetScreenHeight();

		
		float widthOffset=sliceOffset*width;
		float heightOffset=sliceOffset*height;
		switch(MoveDirection)
		{
		case Slice_LeftToRightFromTop:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-width-i*widthOffset;	
			}
			break;
		}
		case Slice_LeftToRightFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-width-i*widthOffset;	
			}
			break;
		}
		case Slice_RightToLeftFromTop:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=width+(i*widthOffset);
			}
			break;
		}
		case Slice_RightToLeftFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=width+(i*widthOffset);
			}
			break;
		}
		case Slice_TopToBottomFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-height-i*heightOffset;		
			}
			break;
		}
		case Slice_TopToBottomFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=-height-i*heightOffset;		
			}
			break;
		}
		case Slice_BottomToTopFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=height+(i*heightOffset);
			}
			break;
		}
		case Slice_BottomToTopFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				SliceCoordinate[i]=height+(i*heightOffset);
			}
			break;
		}
		}
	}
	
	public void SetSliceDirection(SliceDirection direction)
	{
		MoveDirection=direction;
	}
	
	/**
	 * Larger values shorten the approach: at 40 instead of 20, the -480 to +100 trip takes 15
	 * calls instead of 29.
	 */
	public void SetPopupSpeed(int speed)
	{
		PopupSpeed=speed;
		
	}
	protected void TimerExpired()
	{
		// The event runs before PopOut, so its handler sees the dialog still in its previous
		// state.
		if(OnTimerExpire!=null)
			OnTimerExpire.Process();
		PopOut();
	}
	/**
	 * Steps backgroundAlpha toward its target by backgroundAlphaSpeed and clamps so it lands
	 * exactly on it. Example: 1 toward 0.5 at 0.03 takes about 17 calls. With the default speed of
	 * 0, alpha never moves.
	 */
	protected void UpdateStatic()
	{
		if(backgroundAlpha!=backgroundAlphaTarget)
		{
			if(backgroundAlpha<backgroundAlphaTarget)
			{
				backgroundAlpha=Math.min(backgroundAlphaTarget, backgroundAlpha+backgroundAlphaSpeed);
			}
			else
			{
				backgroundAlpha=Math.max(backgroundAlphaTarget, backgroundAlpha-backgroundAlphaSpeed);
			}
		}
		
	}
	/**
	 * Returns true while any slice is away from rest or, during pop-in, has not yet bounced. In
	 * pop-out no slice reaches a positive BounceOffset, so strips stop at 0 and fire no events.
	 */
	protected boolean UpdateEffect()
	{
		boolean stillMoving=false;
		int i;
		// Left-to-right and top-to-bottom strips start at negative offsets, so they approach with
		// + and bounce back with -; the loop after this block mirrors them.
		if(MoveDirection==SliceDirection.Slice_LeftToRightFromBottom ||
				MoveDirection==SliceDirection.Slice_LeftToRightFromTop ||
				MoveDirection==SliceDirection.Slice_TopToBottomFromLeft ||
				MoveDirection==SliceDirection.Slice_TopToBottomFromRight)
		{
			for(i=0; i<SliceCount; i++)
			{
				if(BounceBack[i])
				{
					// Skipping slices already at 0 makes OnSliceBouncedBack fire exactly once per
					// slice.
					if(SliceCoordinate[i]!=0)
					{
						SliceCoordinate[i]=Math.max(SliceCoordinate[i]-BounceBackSpeed,0);
						if(SliceCoordinate[i]==0)	//fully Bounced back
						{
							if(OnSliceBouncedBack!=null)
								OnSliceBouncedBack.Process(i);	
						}
					}
				}
				else
				{
					// Pop-in aims past rest at +BounceOffset, while pop-out stops at 0 with no
					// overshoot.
					if(State==Effect_State.Effect_PopIn)
					{
						SliceCoordinate[i]=Math.min(SliceCoordinate[i]+PopupSpeed,BounceOffset);
					}
					else
					{
						SliceCoordinate[i]=Math.min(SliceCoordinate[i]+PopupSpeed,0);
					}
					// Exact float equality works because Math.min clamps the offset onto
					// BounceOffset itself.
					if(SliceCoordinate[i]==BounceOffset)
					{
						BounceBack[i]=true;
						if(OnSliceLand!=null)
						{
							OnSliceLand.Process(i);
						}
					}
				}
				// Once stillMoving is true this test keeps it true, so the else branch runs only
				// while it is already false; the result is an OR over all slices.
				if(stillMoving || SliceCoordinate[i]!=0 || (!BounceBack[i] && State==Effect_State.Effect_PopIn))  
				{
					stillMoving=true;
				}
				else
				{
					stillMoving=false;
				}
			}
			return stillMoving;
		}
		// Right-to-left and bottom-to-top strips start at positive offsets: they approach by
		// subtracting, overshoot to -BounceOffset and climb back to 0 by adding.
		for(i=0; i<SliceCount; i++)
		{
			if(BounceBack[i])
			{
				if(SliceCoordinate[i]!=0)
				{
					SliceCoordinate[i]=Math.min(SliceCoordinate[i]+BounceBackSpeed,0);
					if(SliceCoordinate[i]==0)	//fully Bounced back
					{
						if(OnSliceBouncedBack!=null)
							OnSliceBouncedBack.Process(i);						
					}
				}
			}
			else
			{
				if(State==Effect_State.Effect_PopIn)
				{
					SliceCoordinate[i]=Math.max(SliceCoordinate[i]-PopupSpeed,-BounceOffset);
				}
				else
				{
					SliceCoordinate[i]=Math.max(SliceCoordinate[i]-PopupSpeed,0);
				}
				if(SliceCoordinate[i]==-BounceOffset)
				{
					BounceBack[i]=true;
					if(OnSliceLand!=null)
					{
						OnSliceLand.Process(i);
					}
				}
			}
			if(stillMoving || SliceCoordinate[i]!=0 || (!BounceBack[i] && State==Effect_State.Effect_PopIn))  
			{
				stillMoving=true;
			}
			else
			{
				stillMoving=false;
			}
		}
		return stillMoving;
	}

	/**
	 * Sets how both buffers are cut into strips before any drawing. Horizontally moving strips are
	 * bands sliceHeight tall; vertically moving ones are columns sliceWidth wide. The back buffer
	 * spans the full screen on the free axis, while the front buffer keeps the dialog's updated
	 * bounds.
	 */
	protected void OnPostDrawInit()
	{
		UpdateBounds();
		if(MoveDirection==SliceDirection.Slice_LeftToRightFromBottom ||
				MoveDirection==SliceDirection.Slice_LeftToRightFromTop ||
				MoveDirection==SliceDirection.Slice_RightToLeftFromBottom||
				MoveDirection==SliceDirection.Slice_RightToLeftFromTop)
		{
			// Total height of all bands; each band is one pattern row, and the last Paint argument
			// in the draw methods selects the row.
			int height=(int)(SliceCount*sliceHeight);
			BackBuffer.SetPatternHeight(sliceHeight);
			BackBuffer.SetPatternWidth(0);
			BackBuffer.SetUsedArea(0,UpdatedBounds.y1, (int)SECoreRendering.GetScreenWidth(), height);
			
			FrontBuffer.SetPatternHeight(sliceHeight);
			FrontBuffer.SetPatternWidth(0);
			FrontBuffer.SetUsedArea(UpdatedBounds.x1,UpdatedBounds.y1, UpdatedBounds.GetWidth(), height);
		}
		else
		{
			// Vertical travel mirrors the case above: columns of width sliceWidth, and the back
			// buffer covers the full screen height from y 0.
			int width=(int)(SliceCount*sliceWidth);
			BackBuffer.SetPatternHeight(0);
			BackBuffer.SetPatternWidth(sliceWidth);
			BackBuffer.SetUsedArea(UpdatedBounds.x1,0, width, (int)SECoreRendering.GetScreenHeight());
			
			FrontBuffer.SetPatternHeight(0);
			FrontBuffer.SetPatternWidth(sliceWidth);
			FrontBuffer.SetUsedArea(UpdatedBounds.x1,UpdatedBounds.y1, width, UpdatedBounds.GetHeight());
			Log.e("SpinEngine", UpdatedBounds.x1+", "+UpdatedBounds.y1+", "+UpdatedBounds.x2+", "+UpdatedBounds.y2);
		}

	}
	/**
	 * Strip size comes from the window, while the background extent uses the full screen, so a
	 * background strip spans a whole screen beside its moving front strip.
	 */
	void DrawSlicesPopIn()
	{
		int i;
		float width=GetWindowWidth();
		float height=GetWindowHeight();
		float maxWidth=SECoreRendering.GetScreenWidth();
		float maxHeight=SECoreRendering.GetScreenHeight();
		switch(MoveDirection)
		{
		case Slice_LeftToRightFromTop: 
		{
			for(i=0; i<SliceCount; i++)
			{
				// Alpha rises with progress: in a 480-wide window an offset of -480 gives 0, -240
				// gives 0.5 and 0 gives 1, times fadeSpeed. Once a slice bounces, it is painted
				// opaque.
				if(Fade && !BounceBack[i])
				{
					FrontBuffer.PaintAlpha((SliceCoordinate[i]+width)/width*fadeSpeed,SliceCoordinate[i], i*sliceHeight, SliceCoordinate[i]+width, (i+1)*sliceHeight,i);
				}
				else
				{
					FrontBuffer.Paint((int)SliceCoordinate[i], (int)(i*sliceHeight), (int)(SliceCoordinate[i]+width), (int)((i+1)*sliceHeight),i);		
				}
				// The background strip follows the front strip's trailing edge, so background
				// shows only once the slice has begun entering.
				if(SliceCoordinate[i]>=-width && DrawBackground)
				{
					BackBuffer.Paint((int)(SliceCoordinate[i]+width), (int)(i*sliceHeight), (int)(SliceCoordinate[i]+width+maxWidth), (int)((i+1)*sliceHeight),i);
				}
			}
			break;
		}
		case Slice_LeftToRightFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					// Same as the case above, but slice i fills strip SliceCount-i-1, so the first
					// slice to arrive is the bottom band.
					FrontBuffer.PaintAlpha((SliceCoordinate[i]+width)/width*fadeSpeed,SliceCoordinate[i],(SliceCount-i-1)*sliceHeight, SliceCoordinate[i]+width, (SliceCount-i)*sliceHeight,SliceCount-i-1);
				}
				else
				{
					FrontBuffer.Paint((int)SliceCoordinate[i],(int)((SliceCount-i-1)*sliceHeight), (int)(SliceCoordinate[i]+width), (int)((SliceCount-i)*sliceHeight),SliceCount-i-1);		
				}
				if(SliceCoordinate[i]>=-width && DrawBackground)
				{
					BackBuffer.Paint((int)(SliceCoordinate[i]+width), (int)((SliceCount-i-1)*sliceHeight), (int)(SliceCoordinate[i]+width+maxWidth), (int)((SliceCount-i)*sliceHeight),SliceCount-i-1);
				}
			}
			break;
		}
		case Slice_RightToLeftFromTop:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					// For strips entering from the right, alpha is (width - offset) / width: 0 at
					// offset 480 and 1 at rest in a 480-wide window.
					FrontBuffer.PaintAlpha((width-SliceCoordinate[i])/width*fadeSpeed,SliceCoordinate[i], i*sliceHeight, SliceCoordinate[i]+width, (i+1)*sliceHeight, i);
				}
				else
				{
					FrontBuffer.Paint((int)SliceCoordinate[i], (int)(i*sliceHeight), (int)(SliceCoordinate[i]+width), (int)((i+1)*sliceHeight), i);		
				}
				if(SliceCoordinate[i]<=width && DrawBackground)
				{
					// The background strip trails to the right of the moving front strip and is
					// painted once the strip's offset reaches the window width or less.
					BackBuffer.Paint((int)(SliceCoordinate[i]-maxWidth), (int)(i*sliceHeight), (int)(SliceCoordinate[i]), (int)((i+1)*sliceHeight), i);
				}
			}
			break;
		}
		case Slice_RightToLeftFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					FrontBuffer.PaintAlpha((width-SliceCoordinate[i])/width*fadeSpeed,SliceCoordinate[i], (SliceCount-i-1)*sliceHeight, SliceCoordinate[i]+width, (SliceCount-i)*sliceHeight, SliceCount-i-1);

				}
				else
				{
					FrontBuffer.Paint((int)SliceCoordinate[i],(int)((SliceCount-i-1)*sliceHeight), (int)(SliceCoordinate[i]+width), (int)((SliceCount-i)*sliceHeight),SliceCount-i-1);		
				}
				if(SliceCoordinate[i]<=width && DrawBackground)
				{
					BackBuffer.Paint((int)(SliceCoordinate[i]-maxWidth), (int)((SliceCount-i-1)*sliceHeight),(int)(SliceCoordinate[i]), (int)((SliceCount-i)*sliceHeight),SliceCount-i-1);
				}
			}
			break;
		}
		case Slice_TopToBottomFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					// Vertical cases use height for the fade and place column i at x = i *
					// sliceWidth.
					FrontBuffer.PaintAlpha((SliceCoordinate[i]+height)/height*fadeSpeed,i*sliceWidth, SliceCoordinate[i], (i+1)*sliceWidth, SliceCoordinate[i]+height,i);
				}
				else
				{
					FrontBuffer.Paint((int)(i*sliceWidth), (int)(SliceCoordinate[i]), (int)((i+1)*sliceWidth), (int)(SliceCoordinate[i]+height),i);		
				}
				if(SliceCoordinate[i]>=-height && DrawBackground)
				{
					BackBuffer.Paint((int)((i)*sliceWidth), (int)(SliceCoordinate[i]+height), (int)((i+1)*sliceWidth), (int)(SliceCoordinate[i]+height+maxHeight),i);
				}
			}
			break;
		}
		case Slice_TopToBottomFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					FrontBuffer.PaintAlpha((SliceCoordinate[i]+height)/height*fadeSpeed,(SliceCount-i-1)*sliceWidth, SliceCoordinate[i], (SliceCount-i)*sliceWidth, SliceCoordinate[i]+height,SliceCount-i-1);
				}
				else
				{
					FrontBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i], (SliceCount-i)*sliceWidth, SliceCoordinate[i]+height,SliceCount-i-1);		
				}
				if(SliceCoordinate[i]>=-height && DrawBackground)
				{
					BackBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i]+height, (SliceCount-i)*sliceWidth, SliceCoordinate[i]+height+maxHeight,SliceCount-i-1);
				}
			}
			break;
		}
		case Slice_BottomToTopFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					FrontBuffer.PaintAlpha((height-SliceCoordinate[i])/height*fadeSpeed,i*sliceWidth, SliceCoordinate[i], (i+1)*sliceWidth, SliceCoordinate[i]+height,i);
				}
				else
				{
					FrontBuffer.Paint(sliceWidth*i, SliceCoordinate[i], sliceWidth*(i+1), SliceCoordinate[i]+height,i);		
				}
				if(SliceCoordinate[i]<=height && DrawBackground)
				{
					BackBuffer.Paint(sliceWidth*i, SliceCoordinate[i]-maxHeight, sliceWidth*(i+1), SliceCoordinate[i],i);
				}
			}
			break;
		}
		case Slice_BottomToTopFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(Fade && !BounceBack[i])
				{
					FrontBuffer.PaintAlpha((height-SliceCoordinate[i])/height*fadeSpeed,(SliceCount-i-1)*sliceWidth, SliceCoordinate[i], (SliceCount-i)*sliceWidth, SliceCoordinate[i]+height,SliceCount-i-1);
				}
				else
				{
					FrontBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i], (SliceCount-i)*sliceWidth, SliceCoordinate[i]+height,SliceCount-i-1);		
				}
				if(SliceCoordinate[i]<=height && DrawBackground)
				{
					BackBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i]-maxHeight, (SliceCount-i)*sliceWidth, SliceCoordinate[i],SliceCount-i-1);
				}
			}
			break;
		}
		}
	}
	/**
	 * Reverses the reveal: each background strip slides in at its offset while the dialog strip is
	 * pushed ahead of it. Slices still waiting because of their stagger are drawn unmoved in their
	 * strips.
	 */
	void DrawSlicesPopOut()
	{
		int i;
		float width=GetWindowWidth();
		float height=GetWindowHeight();

		float maxWidth=SECoreRendering.GetScreenWidth();
		float maxHeight=SECoreRendering.GetScreenHeight();
		switch(MoveDirection)
		{
		case Slice_LeftToRightFromTop:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					// Unlike pop-in, the background strip leads and covers the offset up to one
					// screen further.
					BackBuffer.Paint(SliceCoordinate[i], i*sliceHeight, SliceCoordinate[i]+maxWidth, (i+1)*sliceHeight,i);
				}
				if(SliceCoordinate[i]>=-width)	
				{
					if(Fade)
					{	
						// Alpha runs opposite to pop-in: an offset of -480 in a 480-wide window
						// gives 1, -240 gives 0.5 and 0 gives 0 as the strip leaves.
						FrontBuffer.PaintAlpha(1-(SliceCoordinate[i]+width)/width,SliceCoordinate[i]+width, i*sliceHeight, SliceCoordinate[i]+2*width, (i+1)*sliceHeight,i);
					}
					else
					{
						FrontBuffer.Paint(SliceCoordinate[i]+width, i*sliceHeight, SliceCoordinate[i]+2*width, (i+1)*sliceHeight,i);
					}
				}
				else
				{
					// The offset is still below -width, so this slice has not started leaving and
					// stays in place.
					FrontBuffer.Paint(0, i*sliceHeight, width, sliceHeight*(i+1),i);
				}
			}
			break;
		}
		case Slice_LeftToRightFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint(SliceCoordinate[i], (SliceCount-i-1)*sliceHeight, SliceCoordinate[i]+maxWidth, (SliceCount-i)*sliceHeight,SliceCount-i-1);
				}
				if(SliceCoordinate[i]>=-width)	
				{
					if(Fade)
					{
						FrontBuffer.PaintAlpha(1-(SliceCoordinate[i]+width)/width,SliceCoordinate[i]+width, (SliceCount-i-1)*sliceHeight, SliceCoordinate[i]+2*width, (SliceCount-i)*sliceHeight,SliceCount-i-1);
					}
					else
					{
						FrontBuffer.Paint(SliceCoordinate[i]+width, (SliceCount-i-1)*sliceHeight, SliceCoordinate[i]+2*width, (SliceCount-i)*sliceHeight,SliceCount-i-1);
					}
				}
				else
				{
					FrontBuffer.Paint(0, (SliceCount-i-1)*sliceHeight, width, (SliceCount-i)*sliceHeight,SliceCount-i-1);
				}
			}
			break;
		}
		case Slice_RightToLeftFromTop:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint(SliceCoordinate[i], i*sliceHeight, SliceCoordinate[i]+maxWidth, (i+1)*sliceHeight,i);

				}
				if(SliceCoordinate[i]<=width)
				{
					if(Fade)
					{
						// For strips leaving toward the left, alpha is offset / width: 1 at 480
						// and 0 at rest.
						FrontBuffer.PaintAlpha((SliceCoordinate[i])/width,SliceCoordinate[i]-width, i*sliceHeight, SliceCoordinate[i], (i+1)*sliceHeight,i);
					}
					else
					{
						FrontBuffer.Paint(SliceCoordinate[i]-width, i*sliceHeight, SliceCoordinate[i], (i+1)*sliceHeight,i);
					}
				}
				else
				{
					FrontBuffer.Paint(0, i*sliceHeight, width, sliceHeight*(i+1),i);
				}
			}
			break;
		}
		case Slice_RightToLeftFromBottom:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint(SliceCoordinate[i], (SliceCount-i-1)*sliceHeight, SliceCoordinate[i]+maxWidth, (SliceCount-i)*sliceHeight,SliceCount-i-1);
				}
				if(SliceCoordinate[i]<=width)
				{
					if(Fade)
					{
						FrontBuffer.PaintAlpha((SliceCoordinate[i])/width,SliceCoordinate[i]-width, (SliceCount-i-1)*sliceHeight, SliceCoordinate[i], (SliceCount-i)*sliceHeight,SliceCount-i-1);
					}
					else
					{
						FrontBuffer.Paint(SliceCoordinate[i]-width, (SliceCount-i-1)*sliceHeight, SliceCoordinate[i], (SliceCount-i)*sliceHeight,SliceCount-i-1);
					}
				}
				else
				{
					FrontBuffer.Paint(0, (SliceCount-i-1)*sliceHeight, width, (SliceCount-i)*sliceHeight,SliceCount-i-1);
				}
			}
			break;
		}
		case Slice_TopToBottomFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint((i)*sliceWidth, SliceCoordinate[i], (i+1)*sliceWidth, SliceCoordinate[i]+maxHeight,i);
				}
				if(SliceCoordinate[i]>=-height)	
				{
					if(Fade)
					{
						// Same fade as the horizontal case, measured against height: -height gives
						// 1 and 0 gives 0.
						FrontBuffer.PaintAlpha(1-(SliceCoordinate[i]+height)/height,i*sliceWidth, SliceCoordinate[i]+height, (i+1)*sliceWidth, SliceCoordinate[i]+2*height,i);
					}
					else
					{
						FrontBuffer.Paint(i*sliceWidth, SliceCoordinate[i]+height, (i+1)*sliceWidth, SliceCoordinate[i]+2*height,i);
					}
				}
				else
				{
					FrontBuffer.Paint(i*sliceWidth, 0, (i+1)*sliceWidth, height,i);
				}
			}
			break;
		}
		case Slice_TopToBottomFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i], (SliceCount-i)*sliceWidth, SliceCoordinate[i]+maxHeight,SliceCount-i-1);
				}
				if(SliceCoordinate[i]>=-height)	
				{
					if(Fade)
					{
						FrontBuffer.PaintAlpha(1-(SliceCoordinate[i]+height)/height,(SliceCount-i-1)*sliceWidth, SliceCoordinate[i]+height, (SliceCount-i)*sliceWidth, SliceCoordinate[i]+2*height,SliceCount-i-1);
					}
					else
					{
						FrontBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i]+height, (SliceCount-i)*sliceWidth, SliceCoordinate[i]+2*height,SliceCount-i-1);
					}
				}
				else
				{
					FrontBuffer.Paint((SliceCount-i-1)*sliceWidth, 0, (SliceCount-i)*sliceWidth, height,SliceCount-i-1);
				}
			}
			break;
		}
		case Slice_BottomToTopFromLeft:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint((i)*sliceWidth, SliceCoordinate[i], (i+1)*sliceWidth, SliceCoordinate[i]+maxHeight,i);
				}
				if(SliceCoordinate[i]<=height)	
				{
					if(Fade)
					{
						// For columns leaving upward, alpha is offset / height and falls to 0 as
						// the offset reaches 0.
						FrontBuffer.PaintAlpha((SliceCoordinate[i])/height,i*sliceWidth, SliceCoordinate[i]-height, (i+1)*sliceWidth, SliceCoordinate[i],i);
					}
					else
					{
						FrontBuffer.Paint(i*sliceWidth, SliceCoordinate[i]-height, (i+1)*sliceWidth, SliceCoordinate[i],i);
					}
				}
				else
				{
					FrontBuffer.Paint(i*sliceWidth, 0, (i+1)*sliceWidth, height,i);
				}
			}
			break;
		}
		case Slice_BottomToTopFromRight:
		{
			for(i=0; i<SliceCount; i++)
			{
				if(DrawBackground)
				{
					BackBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i], (SliceCount-i)*sliceWidth, SliceCoordinate[i]+maxHeight,SliceCount-i-1);
				}
				if(SliceCoordinate[i]<=height)	
				{
					if(Fade)
					{
						FrontBuffer.PaintAlpha((SliceCoordinate[i])/height,(SliceCount-i-1)*sliceWidth, SliceCoordinate[i]-height, (SliceCount-i)*sliceWidth, SliceCoordinate[i],SliceCount-i-1);
					}
					else
					{
						FrontBuffer.Paint((SliceCount-i-1)*sliceWidth, SliceCoordinate[i]-height, (SliceCount-i)*sliceWidth, SliceCoordinate[i],SliceCount-i-1);
					}
				}
				else
				{
					FrontBuffer.Paint((SliceCount-i-1)*sliceWidth, 0, (SliceCount-i)*sliceWidth, height,SliceCount-i-1);
				}
			}
			break;
		}
		}
	}
	
	protected void OnDraw()
	{
		SetDrawPosition();
		// Only pop-in and pop-out states draw slices. Once static, the screen behind is darkened
		// by 1 - backgroundAlpha, as CSEDialog does.
		if(State==Effect_State.Effect_PopIn)
		{
			DrawSlicesPopIn();
		}
		else if(State==Effect_State.Effect_PopOut)
		{
			DrawSlicesPopOut();
		}
		else if(backgroundAlpha<1.0f)
		{
			SECoreRendering.SetDrawingOffset();
			SECoreRendering.DrawSprite(new TRect(0,0,(int)SECoreRendering.GetScreenWidth(),(int)SECoreRendering.GetScreenHeight()),new TColor(0.0f,0.0f,0.0f,1.0f-backgroundAlpha));
		}
	}

	public void SetFadeSpeed(float speed)
	{
		fadeSpeed=speed;
	}

	/**
	 * Ignored unless static, because the effect loops read SliceCount and both arrays every frame.
	 * New arrays start with all offsets at 0 and no bounces; strip sizes are taken from the window
	 * rather than the screen.
	 */
	public void SetNumberOfSlices(int newCount)
	{
		if(State==Effect_State.Effect_Static)
		{
			SliceCount=newCount;
			SliceCoordinate=new float[newCount];
			BounceBack=new boolean[newCount];
			sliceWidth=(float)GetWindowWidth()/newCount;
			sliceHeight=(float)GetWindowHeight()/newCount;
		}
		
	}
	/**
	 * Ignored unless static; otherwise it resizes the window and recomputes strip sizes. Example:
	 * 480 by 800 with 5 slices gives strips 96 wide or 160 tall.
	 */
	public void SetWindowSize(int width, int height)
	{
		if(State==Effect_State.Effect_Static)
		{
			super.SetWindowSize(width,height);
			sliceWidth=(float)width/SliceCount;
			sliceHeight=(float)height/SliceCount;
		}
	}

	public void SetBounceBackSpeed(int speed)
	{
		BounceBackSpeed=speed;
	}

	public void SetOnSliceLand(SECore.CSEReelEvent newEvent)
	{
		OnSliceLand=newEvent;
	}
	
	public void SetOnSliceBouncedBack(SECore.CSEReelEvent newEvent)
	{
		OnSliceBouncedBack=newEvent;
	}
	public void SetOnTimerExpire(SECore.CSEEvent newEvent)
	{
		OnTimerExpire=newEvent;
	}
	public void FadeBackground()
	{
		// Default fade goes from no darkening to half darkness, 0.03 per UpdateStatic call.
		FadeBackground(1,0.5f,0.03f);
	}
	public void FadeBackground(float currentAlpha)
	{
		FadeBackground(currentAlpha,0.5f,0.03f);
	}
	public void FadeBackground(float currentAlpha, float targetAlpha)
	{
		FadeBackground(currentAlpha,targetAlpha,0.03f);
	}
	/**
	 * Sets both the starting and target alpha, so UpdateStatic restarts from currentAlpha instead
	 * of continuing from the previous value.
	 */
	public void FadeBackground(float currentAlpha, float targetAlpha, float fadeSpeed)
	{
		backgroundAlpha=currentAlpha;
		backgroundAlphaTarget=targetAlpha;
		backgroundAlphaSpeed=fadeSpeed;
	}
	
	public void SetBorder(float x,float y)
	{
		xBorder=x;
		yBorder=y;
	}
	
	/**
	 * Overshoot takes effect for strips that have not yet reached it. At 0, pop-out strips would
	 * match the landing test at rest and fire OnSliceLand.
	 */
	public void SetBounceOffset(int offset)
	{
		BounceOffset=offset;
	}

	
}
