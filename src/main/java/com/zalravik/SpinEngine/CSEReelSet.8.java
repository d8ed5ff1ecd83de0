package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TVec2;
import java.util.HashMap;
import java.util.Vector;

public class CSEReelSet extends CSEWindow
{
	public static class PermanentSymbol // a list of symbols that have a special graphic association and they do not dissapear
	{
		int reelID;           // on which reel
		int symbolID;         // position
		int reelSymbol;       // reelItem's CSE ID
		float frameID;       // animation frame
		boolean fullBright;   // if the symbol is highlighted
		boolean onTop;        // if the symbol should be displayed on top
		boolean animated;      // permanent symbols can be animated
		boolean showIt;        // should this permanent symbol be displayed at all (for large symbols)
	};
	
	public SECore.CSESymbolEvent GetSymbolCallback(int symbolID) // returns symbol payline callback
	{
		return (symbolID < SymbolCount) ? SymbolData[symbolID].paylineCallback : null;
	}
	
	public SECore.CSESymbolEvent GetFeatureCallback(int symbolID) // returns symbol feature callback
	{
		return (symbolID < SymbolCount) ? SymbolData[symbolID].featureCallback : null;
	}
	
	public CSEAnimation GetSymbolAnimation(int symbolID) // returns symbol animation sprite
	{
		return (symbolID < SymbolCount) ? Symbols[symbolID] : null;
	}
	
	public CSEAnimation GetReelItemImage(int reelID, int symbolID) // returns either symbol or specific image at reel position
	{
		// Resolves the visible row to a physical slot: (ReelHeight + StartSymbols + symbolID) %
		// ReelHeight. With ReelHeight 20, StartSymbols 18 and row 3, the slot is 41 % 20 = 1. A
		// custom Graphic on that element wins over the symbol's own animation. Negative ids are
		// not rejected here.
		return (reelID < ReelCount && symbolID < ReelHeight) ? ((Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].Graphic != null) ? (Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].Graphic) : (Symbols[Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID])) : null;
	}
	
	public int GetSymbolCount() // get total number of available symbols
	{
		return SymbolCount;
	}
	
	public void SetReelSeparator(CSETexture // set texture for the reel separator
			image)
	{
		ReelSeparator.SetImage(image);
	}
	public void SetReelMask(CSETexture maskImage) // set texture for the slot machine mask
	{
		ReelMask.SetImage(maskImage);
	}
	public void SetReelSeparatorSize(float size) // set reel separator size
	{
		SeparatorSize = size;
	}
	
	public void SetFlasher(CSETexture image, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // image overlayed on highlighted symbols
	{
		Flasher.SetImage(image);
		Flasher.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
	}
	
	public void SetSymbolBackground(CSETexture background) // add a background texture for the slot
	{
		SetSymbolBackground(background, 0, 0, 0, 0);
	}
	
	public void SetSymbolBackground(CSETexture background, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // texture for symbol background
	{
		SymbolBackground.SetImage(background);
		SymbolBackground.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
	}
	
	public void SetReelBackground(int reelID, CSETexture background, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // background for each reel
	{
		if (null != ReelBackground.get(new Integer(reelID)))
		{
			CSEAnimation anim = ReelBackground.get(new Integer(reelID)); // existing element
			if (null != background)
			{
				anim.SetImage(background); // replace with image
				anim.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h); // update source area
			}
			else // erase existing image
			{
				ReelBackground.put(new Integer(reelID), null);
			}
		}
		else if (null != background)
		{
			CSEAnimation anim = new CSEAnimation();
			anim.SetImage(background);
			anim.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
			ReelBackground.put(new Integer(reelID), anim); // add new element
		}
	}
	
	public void SetStretchBackground(boolean stretch) // stretch the background
	{
		StretchBackground = stretch;
	}
	
	public void SetReelEdge(CSETexture image) // edge for each reel
	{
		SetReelEdge(image, 0, 0, 0, 0);
	}
	
	public void SetReelEdge(CSETexture image, float gfx_x, float gfx_y, float gfx_w, float gfx_h) // edge for each reel
	{
		ReelEdge.SetImage(image);
		ReelEdge.SetUsedArea((int) gfx_x, (int) gfx_y, (int) gfx_w, (int) gfx_h);
	}
	
	public int GetSymbolID(int reelID, int symbolPosition) // returns a reel element's symbol
	{
		// The only position getter that also rejects negative reel and row values. Out of range
		// returns -1 rather than a valid symbol id.
		return (reelID < ReelCount && reelID >= 0 && symbolPosition < ReelHeight && symbolPosition >= 0) ? (Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolPosition) % ReelHeight].SymbolID) : -1;
	}
	
	public boolean ValidSymbol(int reelID, int symbolPosition) // returns if an item occupies a reel position
	{
		// ShowIt is false on the follow-on cells of a multi-cell symbol, so this is true only for
		// the cell where a symbol starts.
		return (reelID < ReelCount && symbolPosition < ReelHeight) ? Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolPosition) % ReelHeight].ShowIt : false;
	}
	
	public int GetSymbolSize(int reelID, int symbolPosition) // returns size of occupant
	{
		// Follow-on cells carry the same SymbolID as their first cell, so any covered cell reports
		// the full symbol size.
		return (reelID < ReelCount && symbolPosition < ReelHeight) ? (SymbolData[Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolPosition) % ReelHeight].SymbolID].Size) : 0;
	}
	
	public int GetSymbolAtXY(int x, int y, TPoint position) // returns which symbol is at screen coordinates
	{
		UpdateBounds();
		// The reels are drawn bent, so the pointer is first pulled back toward the centre line.
		// The pull is MaxBend * 8 * u * (1 - u): it is 0 at both ends and peaks at MaxBend * 2
		// halfway. For example, with MaxBend 10 and u 0.5 the pull is 20.
		if (SpinType == eSpinType.SpinType_Vertical) // remap coordinates when vertically spinning
		{
			float w = (float) UpdatedBounds.GetWidth();
			float center = (float) (UpdatedBounds.x1 + w / 2);
			float u = ((float) UpdatedBounds.y2 - y) / UpdatedBounds.GetHeight();
			float invU = (float) (1 - u);
			float bend = (float) (MaxBend * 8 * u * invU);
			x = (int) ((x * w + bend * center) / (w + bend)); // adjust screen position to account for bending effect
		}
		else
		{
			float h = (float) UpdatedBounds.GetHeight();
			float center = (float) (UpdatedBounds.y1 + h / 2);
			float u = ((float) UpdatedBounds.x2 - x) / UpdatedBounds.GetWidth();
			float invU = (float) (1 - u);
			float bend = (float) (MaxBend * 8 * u * invU);
			y = (int) ((y * h + bend * center) / (h + bend)); // adjust screen position to account for bending effect
		}
		
		// The coordinates become local to the reel area, with y measured upward from the bottom
		// edge, so row 0 is the bottom cell.
		x -= UpdatedBounds.x1;
		y = UpdatedBounds.y2 - y;
		
		// No range check follows. A point outside the bounds gives a cell index past the arrays,
		// or a negative one.
		position.x = (int) (x / SymbolWidth);                       // find screen cell (x, y)
		position.y = (int) (y / SymbolHeight);
		
		return Reels[position.x][(ReelHeight + StartSymbols[position.x] + position.y) % ReelHeight].SymbolID; // return symbol
	}
	
	public void SetReelItemAnimation(int reelID, int symbolID, boolean enableAnimation) // set start and stop animations for symbols on reels
	{
		SetReelItemAnimation(reelID, symbolID, enableAnimation, false);
	}
	
	public void SetReelItemAnimation(int reelID, int symbolID, boolean enableAnimation, boolean reverseAnimation) // set start and stop animations for symbols on reels
	{
		// Only visible rows of a reel are accepted, so VisibleSymbols must hold an entry for every
		// reel. A row below 0 is not rejected.
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt) // mark first cell of large icons
			{
				Reels[reelID][position].Animated = enableAnimation;
				if (reverseAnimation)
				{
					Reels[reelID][position].AnimationDirection = -1;
				}
				else
				{
					Reels[reelID][position].AnimationDirection = 1;
				}
			}
			else
			{
				// A follow-on cell of a large symbol is redirected back to the cell where that
				// symbol starts, because that is the cell that holds the animation state. The loop
				// needs some earlier cell on the reel with ShowIt set, or it never ends.
				do
				{
					position = (ReelHeight + position - 1) % ReelHeight;
				}
				while (! Reels[reelID][position].ShowIt);
				
				Reels[reelID][position].Animated = enableAnimation;
				if (reverseAnimation)
				{
					Reels[reelID][position].AnimationDirection = -1;
				}
				else
				{
					Reels[reelID][position].AnimationDirection = 1;
				}
			}
		}
	}
	
	public void SetReelItemAnimationFrame(int reelID, int symbolID, float frameID) // specify animation frame for symbols on reels
	{
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].FrameID = frameID;
		}
	}
	
	public void SetAnimationLoop(int reelID, int symbolID, boolean loop) // specify loop animation for symbols on reels
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt) // mark first cell of large icons
			{
				Reels[reelID][position].LoopAnimation = loop;
			}
			else
			{
				// Unlike the other setters, this one also writes the flag onto every follow-on
				// cell it passes before reaching the start cell.
				do
				{
					Reels[reelID][position].LoopAnimation = loop;
					
					position = (ReelHeight + position - 1) % ReelHeight;
				}
				while (! Reels[reelID][position].ShowIt);
				
				Reels[reelID][position].LoopAnimation = loop;
			}
		}
	}
	
	public void SetOnAnimationEnd(int symbolID, SECore.CSEAnimationEvent onAnimationEnd) // on animation end callback
	{
		if (symbolID < SymbolCount)
		{
			SymbolData[symbolID].OnAnimationEnd = onAnimationEnd;
		}
	}
	
	public void SetOnClickEvent(SECore.CSEMouseEvent onClick) // set on click event
	{
		OnClick = onClick;
	}
	
	public SECore.CSEMouseEvent GetOnClickEvent() // get on click event
	{
		return OnClick;
	}
	
	public void SetReelItemImage(int reelID, int symbolID, CSEAnimation image, float frame) // set custom image and animation frame for an icon
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			if (Reels[reelID][position].ShowIt)
			{
				Reels[reelID][position].Graphic = image;
				Reels[reelID][position].FrameID = frame;
			}
			else
			{
				// The image and frame go to the start cell of a large symbol, the same way as in
				// SetReelItemAnimation.
				do
				{
					position = (ReelHeight + position - 1) % ReelHeight;
				}
				while (! Reels[reelID][position].ShowIt);
				
				Reels[reelID][position].Graphic = image;
				Reels[reelID][position].FrameID = frame;
			}
		}
	}
	
	public void SetReelItem(int reelID, int symbolID, int reelSymbol) // place a new item on the reel
	{
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			Reels[reelID][position].FrameID = 0; // defaults to 0
			Reels[reelID][position].ShowIt = true;
			Reels[reelID][position].Animated = false;
			Reels[reelID][position].Graphic = null;
			
			// An out-of-range symbol still resets the cell and marks it shown, but its SymbolID is
			// left as it was.
			if (reelSymbol < SymbolCount && reelSymbol >= 0)
			{
				Reels[reelID][position].SymbolID = reelSymbol;
				// A symbol of Size n also claims the next n - 1 slots, wrapping around the reel.
				// Those slots are hidden and tagged with the same id. Slots it overlaps are
				// overwritten without checking what they held.
				for (int i = 1; i < SymbolData[reelSymbol].Size; i++)
				{
					position = (position + 1) % ReelHeight;
					Reels[reelID][position].ShowIt = false;
					Reels[reelID][position].SymbolID = reelSymbol;
				}
			}
		}
	}
	
	public boolean Spinning() // true when a reelset is currently spinning
	{
		boolean s = false;
		for (int i = 0; i < ReelCount; i++)
		{
			if (RemainingSpin[i] != 0)
			{
				s = true;
				break;
			}
		}
		return s;
	}
	
	public boolean Running() // true when reels are spinning or symbols are animating
	{
		int symbolID;
		boolean s = false;
		for (int i = 0; i < ReelCount; i++)
		{
			if (RemainingSpin[i] != 0)
			{
				s = true;
				break;
			}
			
			// The scan starts MaxSize slots above the first visible row. A large symbol that
			// begins above the window but reaches into it is still checked.
			symbolID = (ReelHeight + StartSymbols[i] - MaxSize) % ReelHeight;
			for (int j = -MaxSize, k = VisibleSymbols.get(i); j < k; j++) // visible cells, including large symbols starting above them
			{
				ReelElement element = Reels[i][symbolID];
				// The check Size + j > 0 keeps only elements whose last cell reaches row 0 or
				// lower. For example, at j = -2 a Size-3 symbol counts, but a Size-2 symbol does
				// not.
				if (element.ShowIt && (SymbolData[element.SymbolID].Size + j > 0)) // display element
				{
					if (SymbolData[element.SymbolID].SpinAnimated && element.Animated)
					{
						return true;
					}
					// A non-looping animation counts as running until its frame passes the pattern
					// count (going forward) or reaches 0 (going in reverse). Looping animations
					// never keep Running() true.
					if (element.Animated && ! element.LoopAnimation) // check animations on cell
					{
						if (element.Graphic != null) // custom graphic
						{
							if (element.AnimationDirection > 0 ? element.FrameID < element.Graphic.GetPatternCount() : element.FrameID > 0)
							{
								return true;
							}
						}
						else // symbol specific animation
						{
							if (element.AnimationDirection > 0 ? element.FrameID < Symbols[element.SymbolID].GetPatternCount() : element.FrameID > 0)
							{
								return true;
							}
						}
					}
					
					symbolID = (symbolID + 1) % ReelHeight;
				}
				else
				{
					symbolID = (symbolID + 1) % ReelHeight;
				}
			}
		}
		
		return s;
	}
	
	public void SetBorderSize() // used for bent style icons - no border
	{
		SetBorderSize(0);
	}
	
	public void SetBorderSize(float newSize) // used for bent style icons
	{
		BorderSize = newSize;
		// Resizing the window to its current size is enough to recompute the layout with the new
		// border.
		SetWindowSize(GetWindowWidth(), GetWindowHeight()); // apply settings
	}
	
	public void FlipReels() // flip this icons => mirror the slot machine
	{
		// Swaps whole reels end to end, together with their StartSymbols. With an odd count the
		// middle reel stays where it is. Offsets, RemainingSpin and VisibleSymbols are not
		// swapped.
		for (int i = 0; i < ReelCount / 2; i++)
		{
			for (int j = 0; j < ReelHeight; j++)
			{
				ReelElement auxElement = Reels[i][j];
				Reels[i][j] = Reels[ReelCount - i - 1][j];
				Reels[ReelCount - i - 1][j] = auxElement;
			}
			
			int auxStartSymbol = StartSymbols[i];
			StartSymbols[i] = StartSymbols[ReelCount - i - 1];
			StartSymbols[ReelCount - i - 1] = auxStartSymbol;
		}
	}
	
	public void GetSymbolCenter(int reelID, int symbolID, TVec2 center) // get symbol center in screen coordinates
	{
		GetSymbolCenter(reelID, symbolID, center, 0);
	}
	
	public void GetSymbolCenter(int reelID, int symbolID, TVec2 center, float offset) // get symbol center in screen coordinates + offset
	{
		float segmentIterator, segmentHeight, segmentWidth;
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			// UpdatedBounds is shrunk in place below. It relies on UpdateBounds() refreshing it on
			// every call, so repeated calls do not keep shrinking it.
			UpdateBounds();
			
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				UpdatedBounds.x1 += MaxBend; // additional offset for bent symbols
				UpdatedBounds.x2 -= MaxBend;
				UpdatedBounds.y1 += BorderSize;
				UpdatedBounds.y2 -= BorderSize;
			}
			else // bent on vertical axis for horizontal scrolling
			{
				UpdatedBounds.y1 += MaxBend; // additional offset for bent symbols
				UpdatedBounds.y2 -= MaxBend;
				UpdatedBounds.x1 += BorderSize;
				UpdatedBounds.x2 -= BorderSize;
			}
			
			if (SpinType == eSpinType.SpinType_Vertical)
			{
				segmentHeight = SymbolHeight;
				// Rows are counted downward from the top, shifted by the reel's scroll offset.
				// Reels that show fewer rows than MaxVisible are centred: for example, 3 rows out
				// of 5 shift by one full SymbolHeight.
				segmentIterator = UpdatedBounds.y2 + Offsets[reelID] - offset - (symbolID + 1) * SymbolHeight - (MaxVisible - VisibleSymbols.get(reelID)) * SymbolHeight * 0.5F;
				
				float y = UpdateTop(segmentIterator);
				float x = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				
				float yPlus = UpdateTop(segmentIterator + segmentHeight);
				float rightTopX = UpdateXPosition(x, yPlus);
				float topLeftX = UpdateXPosition(x, y);
				
				float leftBottomY = yPlus;
				float leftBottomX = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				float rightBottomY = y;
				float rightBottomX = UpdateXPosition(leftBottomX, rightBottomY);
				leftBottomX = UpdateXPosition(leftBottomX, leftBottomY);
				
				// The centre is the mean of the four bent corners, not the midpoint of the
				// straight cell.
				center.x = ((topLeftX + rightTopX) / 2 + (leftBottomX + rightBottomX) / 2) / 2;
				center.y = ((y + rightBottomY) / 2 + (yPlus + leftBottomY) / 2) / 2;
			}
			else
			{
				// The horizontal branch steps across a single detail segment (SymbolWidth /
				// SymbolDetail), while the vertical branch uses a full SymbolHeight.
				segmentWidth = SymbolWidth / SymbolDetail;
				segmentIterator = UpdatedBounds.x1 - Offsets[reelID] - offset + symbolID * SymbolWidth;
				
				float x = UpdateLeft(segmentIterator);
				float y = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				float xPlus = UpdateLeft(segmentIterator + segmentWidth);
				float bottomLeftY = UpdateYPosition(xPlus, y);
				float topLeftY = UpdateYPosition(x, y);
				
				float rightTopX = xPlus;
				float rightTopY = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
				float bottomX = x;
				float bottomRightBottomY = UpdateYPosition(bottomX, rightTopY);
				rightTopY = UpdateYPosition(rightTopX, rightTopY);
				
				center.x = ((x + xPlus) / 2 + (rightTopX + bottomX) / 2) / 2;
				center.y = ((topLeftY + bottomRightBottomY) / 2 + (bottomLeftY + rightTopY) / 2) / 2;
			}
		}
	}
	
	public void NoHighlights()
	{
		for (int i = 0; i < ReelCount; i++)
		{
			for (int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = false;
			}
		}
	}
	
	public void FullHighlight() // allows symbol / permanent symbol highlights
	{
		for (int i = 0; i < ReelCount; i++)
		{
			for (int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = true;
			}
		}
		for (int i = 0; i < PermanentSymbolCount; i++)
		{
			PermanentSymbols[i].fullBright = true;
		}
	}
	
	public void HighlightSymbol(int reelID, int symbolID) // allows highlights on a specific symbol
	{
		if (reelID < ReelCount && symbolID < ReelHeight)
		{
			Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].FullBright = true;
		}
	}
	
	public boolean IsReelItemAnimated(int reelID, int symbolID) // returns if a reel item is in animation state
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID))
		{
			int position = (ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight;
			while (! Reels[reelID][position].ShowIt)
			{
				position = (ReelHeight + position - 1) % ReelHeight;
			}
			return Reels[reelID][position].Animated;
		}
		
		return false;
	}
	
	public void TerminateAnimations() // stop all animations
	{
		for (int i = 0; i < ReelCount; i++)
		{
			// Walks every slot of the reel, starting at the current top. The j passed to
			// OnAnimationEnd is therefore a row relative to the top, not a physical slot.
			int symbolID = (ReelHeight + StartSymbols[i]) % ReelHeight;
			for (int j = 0; j < ReelHeight; j++)
			{
				if (! Reels[i][symbolID].Animated)
				{
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				if (Reels[i][symbolID].AnimationDirection == 1)
				{
					if (Reels[i][symbolID].Graphic != null)
					{
						// Forward animations are pushed past their last frame and reverse ones
						// just below 0. This makes Running() treat them as finished.
						Reels[i][symbolID].FrameID = Reels[i][symbolID].Graphic.GetPatternCount() + ERROR_CORRECTION;
					}
					else
					{
						Reels[i][symbolID].FrameID = Symbols[Reels[i][symbolID].SymbolID].GetPatternCount() + ERROR_CORRECTION;
					}
				}
				else
				{
					Reels[i][symbolID].FrameID = - (float) 0.1;
				}
				
				// The end callback fires only for non-looping symbol animations without a custom
				// graphic, or for spin-animated symbols. Clearing Animated first keeps it from
				// firing twice.
				if (Reels[i][symbolID].Graphic == null && ! Reels[i][symbolID].LoopAnimation && Reels[i][symbolID].Animated) // custom on animation end event
				{
					Reels[i][symbolID].Animated = false;
					if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
					{
						SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
					}
				}
				if (SymbolData[Reels[i][symbolID].SymbolID].SpinAnimated && Reels[i][symbolID].Animated) // spinning symbol callback
				{
					Reels[i][symbolID].Animated = false;
					if (SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd != null)
					{
						SymbolData[Reels[i][symbolID].SymbolID].OnAnimationEnd.Process(i, j);
					}
				}
				
				symbolID = (symbolID + 1) % ReelHeight;
			}
		}
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID) // saves a permanent symbol
	{
		StorePermanentSymbol(reelID, symbolID, false, false);
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID, boolean animated) // saves a permanent symbol
	{
		StorePermanentSymbol(reelID, symbolID, animated, false);
	}
	
	public void StorePermanentSymbol(int reelID, int symbolID, boolean animated, boolean ontop) // saves a permanent symbol
	{
		if (reelID < ReelCount && symbolID < VisibleSymbols.get(reelID)) // check if symbol is on the reel board
		{
			int i;
			// A cell that is already stored only has its symbol refreshed. Its animation, onTop
			// and highlight values are kept as they were.
			for (i = 0; i < PermanentSymbolCount; i++) // check if the icon was not saved already
			{
				if (reelID == PermanentSymbols[i].reelID && symbolID == PermanentSymbols[i].symbolID)
				{
					PermanentSymbols[i].reelSymbol = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID;
					return;
				}
			}
			
			// The list grows by 4 each time it fills. Every slot from the count up to the capacity
			// is pre-filled, so the writes below never hit null.
			if (PermanentSymbolCount == PermanentSymbolCapacity) // resize list
			{
				if (PermanentSymbolCount == 0)
				{
					PermanentSymbolCapacity = 4;
					PermanentSymbols = new PermanentSymbol[4];
					for (i = 0; i < 4; i++)
					{
						PermanentSymbols[i] = new PermanentSymbol();
					}
				}
				else
				{
					PermanentSymbol[] prevList = PermanentSymbols;
					PermanentSymbolCapacity += 4;
					PermanentSymbols = new PermanentSymbol[PermanentSymbolCapacity];
					System.arraycopy(prevList, 0, PermanentSymbols, 0, PermanentSymbolCount);
					for (i = PermanentSymbolCount; i < PermanentSymbolCapacity; i++)
					{
						PermanentSymbols[i] = new PermanentSymbol();
					}
				}
			}
			
			PermanentSymbols[PermanentSymbolCount].reelID = reelID;
			PermanentSymbols[PermanentSymbolCount].symbolID = symbolID;
			// The symbol, highlight and ShowIt values are copied as they are at this moment. Later
			// changes to the reel do not update the stored entry.
			PermanentSymbols[PermanentSymbolCount].reelSymbol = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].SymbolID;
			PermanentSymbols[PermanentSymbolCount].fullBright = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].FullBright;
			PermanentSymbols[PermanentSymbolCount].showIt = Reels[reelID][(ReelHeight + StartSymbols[reelID] + symbolID) % ReelHeight].ShowIt;
			PermanentSymbols[PermanentSymbolCount].animated = animated;
			PermanentSymbols[PermanentSymbolCount].frameID = 0;
			PermanentSymbols[PermanentSymbolCount].onTop = ontop;
			
			PermanentSymbolCount++;
		}
	}
	
	HashMap<Integer, CSEAnimation> ReelBackground = new HashMap<>(); // background for each reel
	Vector<Integer> VisibleSymbols = new Vector<>(); // visible symbols on each reel
	
	float[] RemainingSpin;
	float[] Offsets;
	int[] StartSymbols;
	
	CSEAnimation[] Symbols; // CSE Animation data
	int SymbolCount; // symbol count
	
	SECore.CSEMouseEvent OnClick = null; // on click event
	
	int ReelCount, ReelHeight, MaxVisible; // reel set size
	float SymbolWidth, SymbolHeight; // symbol position & size on the screen
	
	eSpinType SpinType; // style of spinning - horizontal / vertical
	int SymbolDetail;
	
	ReelElement[][] Reels;
	SymbolInfo[] SymbolData; // symbol size + callbacks each symbol go to
	
	CSEAnimation ReelSeparator; // texture for reel separator
	CSEAnimation ReelMask; // texture for the reel mask
	CSEAnimation SymbolBackground, ReelEdge; // symbol cell background and reel edge
	float SeparatorSize; // separator size in pixels
	
	CSEAnimation Flasher; // symbol highlight texture
	
	float MaxBend; // maximum reel icon bending
	float BorderSize; // icon window border
	int MaxSize; // maximum symbol size
	
	boolean StretchBackground; // stretch the background
	
	int PermanentSymbolCount; // number of stored permanent symbols
	int PermanentSymbolCapacity;
	
	PermanentSymbol[] PermanentSymbols;
	
	public static enum eSpinType // slot spin type => how to scroll the icons vertically or horizontally
	{
		SpinType_Vertical, SpinType_Horizontal
	}
	;
}
