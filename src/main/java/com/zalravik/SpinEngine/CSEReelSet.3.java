package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import java.util.Vector;

/**
 * Extends CSEWindow class and implements a reel set
 * Capable of spinning symbols vertically and horizontally
 */
public class CSEReelSet extends CSEWindow
{

	public static float LO_BRIGHT = 0.7f;

	// The maximum bend of the reels, 0 means no bend
	float MaxBend;

	// The maximum number of visible symbols per reel
	int MaxVisible;


	// Extra symbols allowed beyond MaxSize before a spin position wraps around
	int SymbolPadding;

	// The symbols that are currently falling
	Vector<FallingSymbol> FallingSymbols = new Vector<>();

	// The start symbol of each reel
	int StartSymbols[];

	// The current spin offset of each reel
	float Offsets[];

	// The number of visible symbols on each reel
	Vector<Integer> VisibleSymbols = new Vector<>();

	// The reelset height (how many symbols are stored in the reelset)
	int ReelHeight;

	// The reels themselves
	ReelElement[][] Reels;


	// The amount of detail for which the symbols are rendered
	int SymbolDetail;

	// The symbol sizes. All of them
	float SymbolWidth;
	float SymbolHeight;

	// The spin type
	eSpinType SpinType;

	// The separator size. Separates the symbols. Width or height, depending on the spin type
	float SeparatorSize;

	// The maximum Symbol size
	int MaxSize;

	// The overlay list and size
	int OverlayCount;
	SymbolOverlay Overlays[];

	// Whether symbols may be painted through the simple static path
	boolean canDrawStatic;
	float loBright;


	public static class SymbolOverlay
	{
		int size;
		TRect centerArea;
		CSEAnimation animation;
		float currentFrame;
		float animationSpeed;
		SECore.CSEOverlayEvent onAnimationEnd;
		SECore.CSEOverlayEvent onFrameChange;
		int symbolID;
		int reelID;
		boolean spin;
		boolean loop;
		boolean underlay;
		boolean canDelete;
		boolean deleted;
		boolean verticalClip;
		boolean clipIt;
		boolean fullBright;
		int fallingID;
		float scale;
		float offset;
	}

	/**
	 * The enumeration of spin types
	 */
	public enum eSpinType
	{
		/**
		 * A vertical spin type
		 */
		SpinType_Vertical,
		/**
		 * A horizontal spin type
		 */
		SpinType_Horizontal,
	}

	/**
	 * Fast path that paints a symbol as one axis-aligned quad, with no strips, bend or scaling.
	 * Only PaintSymbol calls it, and only for unscaled single-size symbols when canDrawStatic is
	 * set.
	 */
	private void PaintStaticSymbol(CSEAnimation image, int frameID, int itemID, int reelID, boolean fullBright, float xOffset, float yOffset)
	{
		float x1, y1;
		float x3, y3;
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = SymbolHeight;
			// Centres a reel that shows fewer symbols than MaxVisible. For example, MaxVisible 5,
			// 3 visible and SymbolHeight 100 gives an offset of 100, half the two missing slots.
			float offset = height * ((MaxVisible - VisibleSymbols.get(reelID)) * 0.5f);

			// Item 0 sits at the bottom of the window and higher items stack upward. A growing
			// Offsets value moves every symbol down.
			y1 = UpdatedBounds.y2 + Offsets[reelID] - (itemID + 1) * SymbolHeight - offset - yOffset;
			x1 = UpdatedBounds.x1 + xOffset;

			// SeparatorSize insets the quad on both sides, so x3 subtracts it twice from the reel
			// width.
			x1 = x1 + reelID * SymbolWidth + SeparatorSize;

			y3 = y1 + height;
			x3 = x1 + SymbolWidth - SeparatorSize * 2;
			// Symbols that are not full bright are dimmed by LO_BRIGHT and then by the per-set
			// loBright factor.
			if(fullBright)
				image.SetColor(red, green, blue, alpha);
			else
				image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
			
			image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
					frameID, 0, 0, 1, 1);
		}
		else
		{
			float width = SymbolWidth;

			y1 = UpdatedBounds.y1;
			x1 = UpdatedBounds.x1 - Offsets[reelID] + itemID * SymbolWidth;

			y1 = y1 + reelID * SymbolHeight + SeparatorSize;

			y3 = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
			x3 = x1 + width;
			if(fullBright)
				image.SetColor(red, green, blue, alpha);
			else
				image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
			
			image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
					frameID, 0, 0, 1, 1);
		}
	}

	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID, boolean fullBright, float scaleOffset, float xOffset, float yOffset)
	{
		// The static path can only be used when there is no bend detail or scaling to reproduce.
		if(canDrawStatic && size == 1 && scaleOffset == 0)
		{
			// Clamps the frame to the last pattern, so a frame counter that runs past the end
			// shows the final frame.
			PaintStaticSymbol(image, (int)Math.min(image.GetPatternCount() - 1, frameID), itemID, reelID, fullBright, xOffset, yOffset);
			return;
		}
		float x1, y1, x2, y2;
		float x3, y3, x4, y4;
		Vector<TRect> exClip = new Vector<TRect>();

		// take off all draw areas while a scaled symbol is painted
		if(scaleOffset != 0)
		{
			// A scaled symbol grows past its reel slot, so every clip area is popped and saved
			// here. They are pushed back at the end in reverse pop order, which rebuilds the stack
			// exactly as it was. Every path through this method must reach that restore.
			while(true)
			{
				TRect area = SECoreRendering.GetDrawArea();
				if(area == null)
					break;
				exClip.add(area);
				SECoreRendering.PopDrawArea();
			}
		}
		
		frameID = Math.min(image.GetPatternCount() - 1, frameID);

		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = SymbolHeight * (1 + scaleOffset);
			// Each symbol is cut into SymbolDetail horizontal strips so a bent reel can curve it.
			// A multi-size symbol uses SymbolDetail * size strips over one texture.
			height /= SymbolDetail;
			float offset = SymbolHeight * (MaxVisible - VisibleSymbols.get(reelID));
			offset = offset * 0.5f;

			float symbolTop = UpdatedBounds.y2 + Offsets[reelID] - (itemID + size) * SymbolHeight - offset;
			// Shifts the top up by half the extra height so scaling grows the symbol around its
			// centre. For example, scaleOffset 0.2, SymbolHeight 100 and size 1 moves it up by 10.
			symbolTop -= size * scaleOffset * SymbolHeight * 0.5f;
			symbolTop -= yOffset;

			for(int i = 0; i < SymbolDetail * size; i++)
			{
				y1 = UpdateTop(symbolTop + height * i);
				x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				x1 -= SymbolWidth * scaleOffset * 0.5f;
				x1 += xOffset;
				y2 = UpdateTop(symbolTop + height * (i + 1));
				// x2 is bent at the strip's lower edge before x1 is overwritten, since both start
				// from the same unbent x1.
				x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);

				y3 = y2;
				x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				x3 += SymbolWidth * scaleOffset * 0.5f;
				x3 += xOffset;
				
				y4 = y1;
				x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);
				if(fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
				
				if(MaxBend == 0)
				{
					// The texture v range of strip i is i/(SymbolDetail*size) to
					// (i+1)/(SymbolDetail*size). With SymbolDetail 4 and size 2, strip 3 samples
					// 3/8 to 4/8.
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, 0, (float)i / (float)(SymbolDetail * size), 1.0f, (float)(i + 1) / (float)(SymbolDetail * size));
				}
				else
				{
					// With bend active, each strip is painted as a free quad whose corners follow
					// the curved reel edges.
					image.Paint(x1, y1, x4, y4, x3, y3, x2, y2,	(float)i / (float)(SymbolDetail * size), 0.0f,
							(float)(i + 1) / (float)(SymbolDetail * size), 1.0f, (int)frameID);
				}
			}
		}
		else
		{
			float width = SymbolWidth;
			width /= SymbolDetail;

			// Horizontal reels move left as Offsets grows, the reverse of the vertical direction.
			float symbolLeft = UpdatedBounds.x1 - Offsets[reelID] + itemID * SymbolWidth;

			for(int i = 0; i < SymbolDetail * size; i++)
			{
				x1 = UpdateLeft(symbolLeft + width * i);
				y1 = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				x2 = UpdateLeft(symbolLeft + width * (i + 1));
				y2 = UpdateYPosition(x2, y1);
				y1 = UpdateYPosition(x1, y1);

				x3 = x2;
				y3 = UpdatedBounds.y1 + (reelID + 1) * SymbolHeight - SeparatorSize;
				
				x4 = x1;
				y4 = UpdateYPosition(x4, y3);
				y3 = UpdateYPosition(x3, y3);
				if(fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT, green * LO_BRIGHT, blue * LO_BRIGHT, alpha);
				
				if(MaxBend == 0)
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3, (int)frameID, (float)i / (float)(SymbolDetail * size), 0.0f,
							(float)(i + 1) / (float)(SymbolDetail * size), 1.0f);
				else
					image.Paint(x1, y1, x2, y2, x3, y3, x4, y4, 0.0f, (float)i / (float)(SymbolDetail * size),
						1.0f, (float)(i + 1) / (float)(SymbolDetail * size), (int)frameID);
			}
		}

		// draw back the drawareas in the previous order
		if(scaleOffset != 0)
		{
			for(int i = (int)exClip.size() - 1; i >= 0; i--)
			{
				SECoreRendering.PushDrawArea(exClip.get(i));
			}
		}
	}

	/**
	 * Paints an overlay as a nine-slice. centerArea, in pattern pixels, maps onto the symbol slot,
	 * and the margins around it are drawn outside the slot at the same scale.
	 */
	private void PaintStaticOverlay(SymbolOverlay over, ReelElement element)
	{
		CSEAnimation image = over.animation;
		float x1, y1;
		float x3, y3;
		int reelID = over.reelID;
		int itemID = over.symbolID;
		float frameID = over.currentFrame;

		float left = 0;
		float right = 1;
		float top = 0;
		float bottom = 1;
		// Example: pattern width 200 with centerArea x1 40 and x2 160 gives xScale 0.6, xTranslate
		// 0.2 and xLeftScale 40/120 = 0.333. The left margin is then a third of the slot width.
		float xScale = (over.centerArea.x2 - over.centerArea.x1) / (float)image.GetPatternWidth();
		float yScale = (over.centerArea.y2 - over.centerArea.y1) / (float)image.GetPatternHeight();
		float xTranslate = over.centerArea.x1 / (float)image.GetPatternWidth();
		float yTranslate = over.centerArea.y1 / (float)image.GetPatternHeight();

		// horizontal scales
		float xLeftScale = ((float)over.centerArea.x1) / (over.centerArea.x2 - over.centerArea.x1);
		float xRightScale = ((image.GetPatternWidth() - (float)over.centerArea.x2)) / (over.centerArea.x2 - over.centerArea.x1);

		// vertical scales
		float yTopScale = ((float)over.centerArea.y1) / (over.centerArea.y2 - over.centerArea.y1);
		float yBottomScale = ((image.GetPatternHeight() - (float)over.centerArea.y2)) / (over.centerArea.y2 - over.centerArea.y1);

		boolean fullBright = over.fullBright;

		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = (over.scale) * SymbolHeight;
			float offset = SymbolHeight * (MaxVisible - VisibleSymbols.get(reelID));
			offset = offset * 0.5f;

			y1 = UpdatedBounds.y2 - offset;

			if(over.spin)
			{
				// For spinning overlays the position is measured from the reel's start symbol.
				// Positions further below than MaxSize + SymbolPadding wrap around the reel strip.
				// For example, ReelHeight 20, MaxSize 3, SymbolPadding 1 and currentPos -6 give
				// (20 - 6) % 20 = 14.
				int currentPos = (itemID + 1) - StartSymbols[reelID];
				if(currentPos < -MaxSize - SymbolPadding)
					currentPos = (ReelHeight + currentPos) % ReelHeight;
				y1 = y1 + Offsets[reelID] - currentPos * SymbolHeight;
			}
			else
			{
				// A non-spinning overlay stays at its fixed slot and moves only by its own offset.
				y1 = y1 - (itemID + 1) * SymbolHeight - over.offset;
			}

			x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
			x1 = UpdateXPosition(x1, y1);

			y3 = y1 + height;
			x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
			x3 = UpdateXPosition(x3, y3);

			if(fullBright)
				image.SetColor(red, green, blue, alpha);
			else
				image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
			
			left = left * xScale + xTranslate;
			right = right * xScale + xTranslate;
			top = top * yScale + yTranslate;
			bottom = bottom * yScale + yTranslate;

			image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
					(int)frameID, left, top, right, bottom);
			image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
					(int)x1, (int)y3,
					(int)frameID, 0, top, left, bottom);
			image.PaintPatternSub((int)(x3), (int)y1,
					(int)((x3 - x1) * xRightScale + x3), (int)y3,
					(int)frameID, right, top, 1.0f, bottom);
			image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y3,
					(int)((x3 - x1) * xRightScale + x3), (int)((y3 - y1) * yBottomScale + y3),
					(int)frameID, 0, bottom, 1.0f, 1.0f);
			image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
					(int)((x3 - x1) * xRightScale + x3), (int)(y1 - (y3 - y1) * yTopScale),
					(int)frameID, 0, top, 1.0f, 0.0f);
		}
	}

	private void PaintOverlay(int id)
	{
		if(id > OverlayCount)
			return;
		SymbolOverlay over = Overlays[id];

		CSEAnimation image = over.animation;

		if(image == null)
			return;

		float xLeftScale, xRightScale, yTopScale, yBottomScale;
		float x1, y1, x2, y2;
		float x3, y3, x4, y4;
		float left, right, top, bottom;
		float xScale, yScale, xTranslate, yTranslate;
		int reelID = over.reelID;
		int itemID = over.symbolID;
		float frameID = over.currentFrame;
		int size;

		// Offsets for this reel is changed temporarily so the paint code sees the overlay's
		// position. It must be put back on every return, which is why both the static path and the
		// end of the method restore _offset.
		float _offset = Offsets[reelID];
		// An overlay tied to a falling symbol follows that symbol's own fall offset and item, not
		// the reel's.
		if(over.fallingID > 0 && over.fallingID < FallingSymbols.size()) {
			Offsets[reelID] = -FallingSymbols.get(over.fallingID).offset;
			itemID = FallingSymbols.get(over.fallingID).symbolID;
		} else {
			Offsets[reelID] += over.offset;
		}

		ReelElement element = Reels[reelID][itemID];
		// The static overlay path is used only when the element has no scale and no position
		// animation, because it applies neither.
		if(canDrawStatic && over.size == 1 && element.Scale == 0 && element.PositionOffset == null) {
			PaintStaticOverlay(over, element);
			Offsets[reelID] = _offset;
			return;
		}

		boolean fullBright = over.fullBright;

		xScale = (over.centerArea.x2 - over.centerArea.x1) / (float)image.GetPatternWidth();
		yScale = (over.centerArea.y2 - over.centerArea.y1) / (float)image.GetPatternHeight();
		xTranslate = over.centerArea.x1 / (float)image.GetPatternWidth();
		yTranslate = over.centerArea.y1 / (float)image.GetPatternHeight();

		size = over.size;

		// horizontal scales
		xLeftScale = ((float)over.centerArea.x1) / (over.centerArea.x2 - over.centerArea.x1);
		xRightScale = ((image.GetPatternWidth() - (float)over.centerArea.x2)) / (over.centerArea.x2 - over.centerArea.x1);

		// vertical scales
		yTopScale = ((float)(SymbolDetail * size * over.centerArea.y1)) / (over.centerArea.y2 - over.centerArea.y1);
		yBottomScale = (SymbolDetail * size * (image.GetPatternHeight() - (float)over.centerArea.y2)) / (over.centerArea.y2 - over.centerArea.y1);

		// apply the element offset
		TVec2 pos_offset = new TVec2(0, 0);
		if(element.PositionOffset != null)
			element.PositionOffset.GetPosition(element.positionU, pos_offset);
		float offset_x = pos_offset.x;
		float offset_y = pos_offset.y;

		// take off all draw areas while a scaled symbol is painted
		Vector<TRect> exClip = new Vector<TRect>();
		if(element.Scale != 0)
		{
			while(true)
			{
				TRect area = SECoreRendering.GetDrawArea();
				if(area == null)
					break;
				exClip.add(area);
				SECoreRendering.PopDrawArea();
			}

			// The margins grow with the element scale so the frame around a scaled symbol stays in
			// proportion.
			xLeftScale *= (1 + element.Scale);
			xRightScale *= (1 + element.Scale);
			yTopScale *= (1 + element.Scale);
			yBottomScale *= (1 + element.Scale);
		}

		if(SpinType == eSpinType.SpinType_Vertical)
		{
			float height = (1 + element.Scale) * (over.scale) * SymbolHeight;
			height /= SymbolDetail;
			float offset = SymbolHeight * (MaxVisible - VisibleSymbols.get(reelID));
			offset = offset * 0.5f;

			float symbolTop = UpdatedBounds.y2 - offset;

			if(over.spin)
			{
				int currentPos = (itemID + size) - StartSymbols[reelID];
				if(currentPos < -MaxSize - SymbolPadding)
					currentPos = (ReelHeight + currentPos) % ReelHeight;
				symbolTop = symbolTop + Offsets[reelID] - currentPos * SymbolHeight;
			}
			else
			{
				symbolTop = symbolTop - (itemID + size) * SymbolHeight - over.offset;
			}

			symbolTop -= size * element.Scale * SymbolHeight * 0.5f;

			for(int i = 0; i < SymbolDetail * size; i++)
			{
				y1 = UpdateTop(symbolTop + height * i);
				x1 = UpdatedBounds.x1 + reelID * SymbolWidth + SeparatorSize;
				x1 -= element.Scale * SymbolWidth * 0.5f;
				y2 = UpdateTop(symbolTop + height * (i + 1));
				x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);

				y3 = y2;
				x3 = UpdatedBounds.x1 + (reelID + 1) * SymbolWidth - SeparatorSize;
				x3 += element.Scale * SymbolWidth * 0.5f;
				
				y4 = y1;
				x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);

				x1 += offset_x; x2 += offset_x; x3 += offset_x; x4 += offset_x;
				y1 -= offset_y;
				y2 -= offset_y;
				y3 -= offset_y;
				y4 -= offset_y;


				if(fullBright)
					image.SetColor(red, green, blue, alpha);
				else
					image.SetColor(red * LO_BRIGHT * loBright, green * LO_BRIGHT * loBright, blue * LO_BRIGHT * loBright, alpha);
				
				top = (float)i / (float)(SymbolDetail * size);
				bottom = (float)(i + 1) / (float)(SymbolDetail * size);
				left = 0;
				right = 1;
				left = left * xScale + xTranslate;
				right = right * xScale + xTranslate;
				top = top * yScale + yTranslate;
				bottom = bottom * yScale + yTranslate;

				if(MaxBend == 0)
				{
					image.PaintPatternSub((int)x1, (int)y1, (int)x3, (int)y3,
							(int)frameID, left, top, right, bottom);
					// left tiles
					image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
							(int)x1, (int)y3,
							(int)frameID, 0, top, left, bottom);
					// right tiles
					image.PaintPatternSub((int)(x3), (int)y1,
							(int)((x3 - x1) * xRightScale + x3), (int)y3,
							(int)frameID, right, top, 1.0f, bottom);
				}
				else
				{
					// The centre and side slices are painted per strip, so the frame bends with
					// the reel. The top and bottom slices are added only on the first and last
					// strip.
					image.Paint(x1, y1, x4, y4, x3, y3, x2, y2, top, left, bottom, right, (int)frameID);
					// left
					image.Paint(x1 - (x4 - x1) * xLeftScale, y1, x1, y1, x2, y2, x2 - (x3 - x2) * xLeftScale, y2,
							top, 0, bottom, left, (int)frameID);
					// right
					image.Paint(x4, y4, x4 + (x4 - x1) * xRightScale, y1, x3 + (x3 - x2) * xRightScale,
							y3, x3, y3, top, right, bottom, 1.0f, (int)frameID);
				}

				// bottom tile
				if(i == SymbolDetail * size - 1)
				{
					if(MaxBend == 0)
					{
						image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y3,
								(int)((x3 - x1) * xRightScale + x3), (int)((y3 - y1) * yBottomScale + y3),
								(int)frameID, 0, bottom, 1.0f, 1.0f);
					}
					else
					{
						// factor the x2, y2 coordinates
						float factor = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						float dX = (x2 - x1) / factor;
						float dY = (y2 - y1) / factor;
						factor *= yBottomScale;
						x1 = x2; y1 = y2;
						x2 = x1 + dX * factor;
						y2 = y1 + dY * factor;

						// factor the x3, y3 coordinates
						factor = (float)Math.sqrt((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4));
						dX = (x3 - x4) / factor;
						dY = (y3 - y4) / factor;
						factor *= yBottomScale;
						x4 = x3; y4 = y3;
						x3 = x4 + dX * factor;
						y3 = y4 + dY * factor;
						
						image.Paint(x1 - (x4 - x1) * xLeftScale, y1, x4 + (x4 - x1) * xRightScale, y4,
								x3 + (x3 - x2) * xRightScale, y3, x2 - (x3 - x2) * xLeftScale, y2,
								bottom, 0.0f, 1.0f, 1.0f, (int)frameID);
					}
				}
				// top tiles
				if(i == 0)
				{
					if(MaxBend == 0)
					{
						image.PaintPatternSub((int)(x1 - (x3 - x1) * xLeftScale), (int)y1,
								(int)((x3 - x1) * xRightScale + x3), (int)(y1 - (y3 - y1) * yTopScale),
								(int)frameID, 0, top, 1.0f, 0.0f);
					}
					else
					{
						// factor the x2, y2 coordinates
						float factor = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						float dX = (x2 - x1) / factor;
						float dY = (y2 - y1) / factor;
						factor *= yTopScale;
						x2 = x1; y2 = y1;
						x1 = x2 - dX * factor;
						y1 = y2 - dY * factor;

						// factor the x3, y3 coordinates
						factor = (float)Math.sqrt((x3 - x4) * (x3 - x4) + (y3 - y4) * (y3 - y4));
						dX = (x3 - x4) / factor;
						dY = (y3 - y4) / factor;
						factor *= yTopScale;
						x3 = x4; y3 = y4;
						x4 = x3 - dX * factor;
						y4 = y3 - dY * factor;

						image.Paint(x1 - (x4 - x1) * xLeftScale, y1, x4 + (x4 - x1) * xRightScale, y4,
								x3 + (x3 - x2) * xRightScale, y3, x2 - (x3 - x2) * xLeftScale, y2,
								0.0f, 0.0f, top, 1.0f, (int)frameID);
					}
				}
			}
		}
		// Restores the reel offset that was changed for this overlay before the clip areas are
		// pushed back.
		Offsets[reelID] = _offset;

		// draw back the drawareas in the previous order
		if(element.Scale != 0)
		{
			for(int i = exClip.size() - 1; i >= 0; i--)
			{
				SECoreRendering.PushDrawArea(exClip.get(i));
			}
		}
	}

}
