package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reel set window: paints the reel symbol backgrounds, overlays, symbols,
 * permanent and falling symbols, and handles drawing, window sizing and stopping.
 */
public class CSEReelSet extends CSEWindow {
	public enum eSpinType
	{
		SpinType_Vertical,
		SpinType_Horizontal
	};

	public static class FallingSymbol
	{
		float offset;
		float delay;
		int symbolID;
		int reelSymbol;
		int reelID;
	};

	HashMap<Integer, CSEAnimation>			ReelBackground = new HashMap<Integer, CSEAnimation>();
	Vector<FallingSymbol>	FallingSymbols = new Vector<FallingSymbol>();
	Vector<Integer>			VisibleSymbols = new Vector<Integer>();
	SECore.CSEReelEvent OnReelSpinEnd = null;

	float[] RemainingSpin, Offsets;
	int[] StartSymbols;
	CSEAnimation[] Symbols;
	int SymbolCount;
	SymbolInfo[] SymbolData;
	int ReelCount,
	ReelHeight,
	MaxVisible;
	eSpinType SpinType;
	float SymbolWidth, SymbolHeight;
	boolean SpinStarted, canDrawStatic;
	ReelElement[][] Reels;

	CSEAnimation	ReelSeparator,
	ReelMask,
	SymbolBackground,
	ReelEdge;
	float MaxBend, MaxSymbolSize, SeparatorSize;
	CSEAnimation Flasher;
	int SymbolDetail, MaxSize;
	float BorderSize;

	int PermanentSymbolCount;
	PermanentSymbol[] PermanentSymbols;

	int OverlayCount;
	SymbolOverlay[] Overlays;
	int SymbolPadding;
	boolean drawShadow;
	TPoint shadowOffset;
	
	boolean StretchBackground;

	void PaintSymbolBackgrounds() {
		int j;
		TRect symbolClip;
		float delta;
		float prevOffset;
		// The static path is taken only when Draw found no bend, a detail level of 1 and unscaled
		// symbols.
		if (canDrawStatic) {
			int symbolID;
			for (int i = 0; i < ReelCount; i++) {
				CSEAnimation anim;
				if (ReelBackground.get(i) != null) {
					anim = ReelBackground.get(i);
				} else {
					anim = SymbolBackground;
				}
				if (anim.GetImage() != null) {
					if (VisibleSymbols.get(i) != MaxVisible) {
						symbolClip = new TRect(UpdatedBounds);
						symbolClip.add(GetWindowPos());
						// A reel showing fewer rows than MaxVisible is clipped symmetrically. With
						// MaxVisible 5, 3 visible rows and a height of 100, each edge moves in by
						// 100.
						delta = (((MaxVisible - VisibleSymbols.get(i)) * 0.5f) * SymbolHeight);
						symbolClip.y1 += delta;
						symbolClip.y2 -= delta;
						if (StretchBackground) {
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
						}
						SECoreRendering.PushDrawArea(symbolClip);
					} else {
						if (StretchBackground) {
							symbolClip = new TRect(UpdatedBounds);
							symbolClip.add(GetWindowPos());
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
							SECoreRendering.PushDrawArea(symbolClip);
						}
					}

					// Backgrounds are painted at rest, so the reel's spin offset is zeroed for
					// this paint and restored afterwards.
					prevOffset = Offsets[i];
					Offsets[i] = 0;
					if (StretchBackground) {
						float oldsize = SeparatorSize;
						// Separator spacing is suppressed so the stretched frames tile the visible
						// area without gaps. The old value is restored after the loop.
						SeparatorSize = 0;
						anim.SetPatternHeight(0);
						anim.SetPatternHeight(anim.GetHeight() / VisibleSymbols.get(i));
						// The stretched background covers only the visible rows. Its pattern
						// height is cut so each row takes one frame, counted from the bottom.
						symbolID = (ReelHeight + StartSymbols[i])
								% ReelHeight;

						for (j = 0; j < VisibleSymbols.get(i); j++) {
							PaintSymbol(
									anim,
									1,
									anim.GetPatternCount() - j - 1,
									j,
									i,
									Reels[i][symbolID].FullBright);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
						SeparatorSize = oldsize;
					} else {
						// Adding ReelHeight keeps the modulo non-negative as long as MaxSize +
						// SymbolPadding does not exceed ReelHeight plus the start index.
						symbolID = (ReelHeight + StartSymbols[i]
							- MaxSize - SymbolPadding)
							% ReelHeight;
						// Rows from above and below the visible window are painted too, so
						// oversized or partly scrolled symbols at the edges still appear.
						for (j = -MaxSize - SymbolPadding; j < VisibleSymbols
							.get(i) + SymbolPadding + 2; j++) {
							PaintStaticSymbol(
									SymbolBackground,
									0,
									j,
									i,
									Reels[i][symbolID].FullBright,
									0,
									0);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
					}
					Offsets[i] = prevOffset;
					// This pops exactly when one of the two branches above pushed a draw area,
					// which keeps the draw-area stack balanced.
					if (VisibleSymbols.get(i) != MaxVisible || StretchBackground) {
						SECoreRendering.PopDrawArea();
					}
				}
			}
		} else {
			for (int i = 0; i < ReelCount; i++) {
				CSEAnimation anim;
				if (ReelBackground.get(i) != null) {
					anim = ReelBackground.get(i);
				} else {
					anim = SymbolBackground;
				}
				if (anim.GetImage() != null) {

					if (VisibleSymbols.get(i) != MaxVisible) {
						symbolClip = new TRect(UpdatedBounds);
						symbolClip.add(GetWindowPos());
						delta = (((MaxVisible - VisibleSymbols.get(i)) * 0.5f) * SymbolHeight);
						symbolClip.y1 += delta;
						symbolClip.y2 -= delta;
						if (StretchBackground) {
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
						}
						SECoreRendering.PushDrawArea(symbolClip);
					} else {
						if (StretchBackground) {
							symbolClip = new TRect(UpdatedBounds);
							symbolClip.add(GetWindowPos());
							symbolClip.y1 += BorderSize;
							symbolClip.y2 -= BorderSize;
							SECoreRendering.PushDrawArea(symbolClip);
						}
					}

					prevOffset = Offsets[i];
					Offsets[i] = 0;
					int symbolID;
					if (StretchBackground) {
						float oldsize = SeparatorSize;
						SeparatorSize = 0;
						anim.SetPatternHeight(0);
						anim.SetPatternHeight(anim.GetHeight() / VisibleSymbols.get(i));
						symbolID = (ReelHeight + StartSymbols[i])
								% ReelHeight;

						for (j = 0; j < VisibleSymbols.get(i); j++) {
							PaintSymbol(
									anim,
									1,
									anim.GetPatternCount() - j - 1,
									j,
									i,
									Reels[i][symbolID].FullBright);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
						SeparatorSize = oldsize;
					} else {
						symbolID = (ReelHeight + StartSymbols[i]
							- MaxSize - SymbolPadding)
							% ReelHeight;
						for (j = -MaxSize - SymbolPadding; j < VisibleSymbols
							.get(i) + SymbolPadding + 2; j++) {
							PaintSymbol(
									SymbolBackground,
									1,
									0,
									j,
									i,
									Reels[i][symbolID].FullBright);
							symbolID = (symbolID + 1)
									% ReelHeight;
						}
					}
					Offsets[i] = prevOffset;
					if (VisibleSymbols.get(i) != MaxVisible || StretchBackground) {
						SECoreRendering.PopDrawArea();
					}
				}
			}
		}
	}

	void PaintOverlays(boolean underlays)
	{
		TRect ReelClip,symbolClip,exClip;
		float symbolsize;
		int i;
		ReelClip = new TRect(UpdatedBounds);
		ReelClip.add(GetWindowPos());
		if (SpinType==eSpinType.SpinType_Vertical)
		{
			ReelClip.y1 -= BorderSize;
			ReelClip.y2 += BorderSize;
		}
		else
		{
			ReelClip.x1 -= BorderSize;
			ReelClip.x2 += BorderSize;
		}

		for (i=0;i<OverlayCount;i++)
		{
			if (Overlays[i].underlay != underlays)
				continue;
			if (Overlays[i].clipIt)
			{
				if (Overlays[i].verticalClip)
				{
					// A vertically clipped overlay widens the clip to the full screen width. This
					// also changes ReelClip for every later overlay.
					ReelClip.x1 = 0;
					ReelClip.x2 = (int) SECoreRendering.GetScreenWidth();
				}
				if (VisibleSymbols.get(Overlays[i].reelID)!=MaxVisible)
				{
					// This aliases ReelClip rather than copying it, so the inset carries over to
					// later overlays in this loop.
					symbolClip = ReelClip;
					symbolsize = (MaxVisible-VisibleSymbols.get(Overlays[i].reelID))*0.5f*SymbolHeight;
					symbolClip.y1 += symbolsize;
					symbolClip.y2 -= symbolsize;
					SECoreRendering.PushDrawArea(symbolClip);
					PaintOverlay(i);
					SECoreRendering.PopDrawArea();
				}
				else
				{
					SECoreRendering.PushDrawArea(ReelClip);
					PaintOverlay(i);
					SECoreRendering.PopDrawArea();
				}
			}
			else
			{
				// unclipped overlay: paint outside the current draw area, then restore it
				exClip = SECoreRendering.GetDrawArea();
				SECoreRendering.PopDrawArea();
				PaintOverlay(i);
				SECoreRendering.PushDrawArea(exClip);
			}
		}
	}

	void PaintSymbols()
	{
		PaintSymbols(false);
	}
	void PaintSymbols(boolean underlays)
	{
		ReelElement element;
		TVec2 offset;
		TRect symbolClip;
		float delta;
		int i, j, frames, symbolID;

		for (i = 0; i < ReelCount; i++)
		{
			if (VisibleSymbols.get(i) != MaxVisible)
			{
				symbolClip = new TRect(UpdatedBounds);
				symbolClip.add(GetWindowPos());
				delta = (MaxVisible - VisibleSymbols.get(i)) * 0.5f
					* SymbolHeight;
				symbolClip.y1 += delta;
				symbolClip.y2 -= delta;
				SECoreRendering.PushDrawArea(symbolClip);
			}
			symbolID = (ReelHeight + StartSymbols[i] - MaxSize - SymbolPadding)
				% ReelHeight;
			for (j = -MaxSize - SymbolPadding; j < VisibleSymbols.get(i)
				+ SymbolPadding + 2; j++)
			{
				element = Reels[i][symbolID];
				// Hidden elements and out-of-range symbol IDs are skipped, but the reel index must
				// still advance to stay aligned with row j.
				if ((!(element.ShowIt))|| (element.SymbolID > SymbolCount))
				{
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				if (SymbolData[element.SymbolID].Underlay != underlays) {
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}
				// A per-element graphic overrides the symbol table entry and is drawn before any
				// flashing logic runs.
				if (element.Graphic != null) {
					frames = element.Graphic.GetPatternCount();

					offset = new TVec2(0, 0);
					if (element.PositionOffset != null) {
						element.PositionOffset.GetPosition(element.positionU,
							offset);
					}
					if ((frames > 1) && element.Animated) {
						PaintSymbol(
								element.Graphic,
								SymbolData[element.SymbolID].Size,
								element.FrameID,
								j,
								i,
								element.FullBright,
								element.Scale,
								offset.x,
								offset.y);
					} else {
						PaintSymbol(
								element.Graphic,
								SymbolData[element.SymbolID].Size,
								0,
								j,
								i,
								element.FullBright,
								element.Scale,
								offset.x,
								offset.y);
					}
					symbolID = (symbolID + 1) % ReelHeight;
					continue;
				}

				offset = new TVec2(0, 0);
				if (element.PositionOffset != null) {
					element.PositionOffset
					.GetPosition(element.positionU, offset);
				}

				if (element.Animated) {
					if (Symbols[element.SymbolID].GetPatternCount() > 1) {
						if (element.Graphic != null) {
							PaintSymbol(
									element.Graphic,
									SymbolData[element.SymbolID].Size,
									element.FrameID,
									j,
									i,
									element.FullBright,
									element.Scale,
									offset.x,
									offset.y);
						} else {
							PaintSymbol(
									Symbols[element.SymbolID],
									SymbolData[element.SymbolID].Size,
									element.FrameID,
									j,
									i,
									element.FullBright,
									element.Scale,
									offset.x,
									offset.y);
						}
					} else {
						// The base symbol is drawn first only when a flasher image exists, so that
						// the fading flasher layers over it.
						if (Flasher.GetImage() != null) {
							PaintSymbol(Symbols[element.SymbolID],
									SymbolData[element.SymbolID].Size, 0, j, i,
									element.FullBright, element.Scale, offset.x,
									offset.y);
						}

						// single-frame symbol: flash by fading alpha with the frame counter
						float prevAlpha = alpha;
						if (element.FrameID > 1) {
							if (element.FrameID > 1.5f) {
								alpha = 0.0f;
							} else {
								// Frames 1.0 to 1.5 ramp the fade term from 1 to 0. For example,
								// frame 1.25 gives 0.5, so the final alpha is 0.5.
								alpha = 2.0f * (1.5f - element.FrameID);
							}
						} else if (element.FrameID < 0.5f) {
							alpha = 0.0f;
						} else {
							// Frames 0.5 to 1.0 ramp the fade term from 0 to 1. For example, frame
							// 0.75 gives 0.5 before the inversion below.
							alpha = 2.0f * (element.FrameID - 0.5f);
						}
						// The fade term is inverted, so the symbol is most transparent at frame
						// 1.0 and fully opaque below 0.5 or above 1.5.
						alpha = 1.0f - alpha;

						if (Flasher.GetImage() != null) {
							PaintSymbol(Flasher,
									SymbolData[element.SymbolID].Size, 0, j, i,
									element.FullBright, element.Scale, offset.x,
									offset.y);
						} else {
							PaintSymbol(Symbols[element.SymbolID],
									SymbolData[element.SymbolID].Size, 0, j, i,
									element.FullBright, element.Scale, offset.x,
									offset.y);
						}
						// Alpha is a window-wide colour field, so it must be restored before the
						// next symbol is painted.
						alpha = prevAlpha;
					}
				} else {
					PaintSymbol(Symbols[element.SymbolID],
							SymbolData[element.SymbolID].Size, element.FrameID,
							j, i, element.FullBright, element.Scale, offset.x,
							offset.y);
				}
				symbolID = (symbolID + 1) % ReelHeight;
			}
			if (VisibleSymbols.get(i) != MaxVisible) {
				SECoreRendering.PopDrawArea();
			}
		}
	}

	void PaintPermanentSymbols(boolean ontop) {
		TRect symbolClip;
		float delta, prevOffset;
		for (int i = 0; i < PermanentSymbolCount; i++) {
			if ((!PermanentSymbols[i].showIt)
				|| (PermanentSymbols[i].onTop != ontop)) {
				continue;
			}
			if (VisibleSymbols.get(PermanentSymbols[i].reelID) != MaxVisible) {
				symbolClip = new TRect(UpdatedBounds);
				symbolClip.add(GetWindowPos());
				delta = (MaxVisible - VisibleSymbols.get(PermanentSymbols[i].reelID))
					* 0.5f * SymbolHeight;
				symbolClip.y1 += delta;
				symbolClip.y2 -= delta;
				SECoreRendering.PushDrawArea(symbolClip);
			}
			// Permanent symbols are placed on fixed rows, so the reel's scroll offset is ignored
			// while they are painted.
			prevOffset = Offsets[PermanentSymbols[i].reelID];
			Offsets[PermanentSymbols[i].reelID] = 0;
			PaintSymbol(Symbols[PermanentSymbols[i].reelSymbol],
					SymbolData[PermanentSymbols[i].reelSymbol].Size,
					PermanentSymbols[i].frameID,
					PermanentSymbols[i].symbolID,
					PermanentSymbols[i].reelID,
					PermanentSymbols[i].fullBright);
			Offsets[PermanentSymbols[i].reelID] = prevOffset;
			if (VisibleSymbols.get(PermanentSymbols[i].reelID) != MaxVisible) {
				SECoreRendering.PopDrawArea();
			}
		}
	}

	void PaintFallingSymbols() {
		int i;
		FallingSymbol symbol;
		TRect symbolClip;
		float delta;
		int newsymbol;
		float prevOffset;
		for (i = 0; i < FallingSymbols.size(); i++) {
			symbol = FallingSymbols.get(i);
			if (VisibleSymbols.get(symbol.reelID) != MaxVisible) {
				symbolClip = new TRect(UpdatedBounds);
				symbolClip.add(GetWindowPos());
				delta = (MaxVisible - VisibleSymbols.get(symbol.reelID))
					* 0.5f * SymbolHeight;
				symbolClip.y1 += delta;
				symbolClip.y2 -= delta;
				SECoreRendering.PushDrawArea(symbolClip);
			}
			prevOffset = Offsets[symbol.reelID];
			// The painters position symbols from Offsets, so this reel's offset is swapped for the
			// symbol's own fall offset for one paint and then restored.
			Offsets[symbol.reelID] = -symbol.offset;
			// This picks the shorter way round the reel. On a 20-symbol reel, index 3 stays 3,
			// while index 18 becomes -2 and is painted above the first visible row.
			newsymbol = (symbol.symbolID < (ReelHeight - symbol.symbolID)) ? symbol.symbolID
				: symbol.symbolID - ReelHeight;
				PaintSymbol(Symbols[symbol.reelSymbol],
						SymbolData[symbol.reelSymbol].Size, 0, newsymbol,
						symbol.reelID);
				Offsets[symbol.reelID] = prevOffset;
				if (VisibleSymbols.get(symbol.reelID) != MaxVisible) {
					SECoreRendering.PopDrawArea();
				}
		}
	}

	@Override
	public void Draw() {
		TRect clip;
		TRect newClip;
		TRect oldBounds;

		// The cheaper static background path applies only to flat, unscaled reels at detail level
		// 1.
		canDrawStatic = (SymbolDetail == 1)&&(MaxBend==0)&&(MaxSymbolSize == 1.0f);

		SafelyRemoveOverlays();
		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
		UpdateBounds();
		// The full window bounds are pushed as the outer clip before UpdatedBounds is narrowed to
		// the client area. The matching pop comes at the end of Draw.
		SECoreRendering.PushDrawArea(UpdatedBounds);
		GetClientRect(UpdatedBounds);

		if (SpinType == eSpinType.SpinType_Vertical)
		{
			UpdatedBounds.x1 += MaxBend;
			UpdatedBounds.x2 -= MaxBend;
			UpdatedBounds.y1 += BorderSize;
			UpdatedBounds.y2 -= BorderSize;
		}
		else
		{
			UpdatedBounds.y1 += MaxBend;
			UpdatedBounds.y2 -= MaxBend;
			UpdatedBounds.x1 += BorderSize;
			UpdatedBounds.x2 -= BorderSize;
		}

		// The shadow pass shifts both the clip and the bounds by shadowOffset and paints the
		// backgrounds in half-alpha black. Everything is restored before the real pass.
		if (drawShadow) {

			clip = SECoreRendering.GetDrawArea();
			SECoreRendering.PopDrawArea();
			newClip = new TRect(clip.x1 + shadowOffset.x, clip.y1
				+ shadowOffset.y, clip.x2 + shadowOffset.x, clip.y2
				+ shadowOffset.y);
			SECoreRendering.PushDrawArea(newClip);
			oldBounds = new TRect(UpdatedBounds);
			UpdatedBounds.x1 += shadowOffset.x;
			UpdatedBounds.x2 += shadowOffset.x;
			UpdatedBounds.y1 += shadowOffset.y;
			UpdatedBounds.y2 += shadowOffset.y;
			TColor oldColor = new TColor(red, green, blue, alpha);
			SetColor(0.5f, 0, 0, 0);
			if (SymbolBackground.GetImage() != null) {
				PaintSymbolBackgrounds();
			}
			// SetColor takes alpha first, matching the call above.
			SetColor(oldColor.a, oldColor.r, oldColor.g, oldColor.b);
			UpdatedBounds.assign(oldBounds);
			SECoreRendering.PopDrawArea();
			SECoreRendering.PushDrawArea(clip);
		}
		PaintSymbolBackgrounds();

		if (ReelSeparator.GetImage() != null) {
			PaintReelSeparators();
		}
		if (ReelEdge.GetImage() != null) {
			PaintReelEdges();
		}
		// This sets the paint order from back to front: underlay symbols, underlay overlays,
		// regular symbols, falling symbols, lower permanent symbols, overlays, top permanent
		// symbols, and finally the mask.
		PaintSymbols(true);

		if (OverlayCount > 0) {
			PaintOverlays(true);
		}
		PaintSymbols();

		if (FallingSymbols.size() > 0) {
			PaintFallingSymbols();
		}

		if (PermanentSymbolCount > 0) {
			PaintPermanentSymbols(false);
		}

		if (OverlayCount > 0) {
			PaintOverlays(false);
		}
		if (PermanentSymbolCount > 0) {
			PaintPermanentSymbols(true);
		}

		if (ReelMask.GetImage() != null) {
			PaintReelMask();
		}

		SECoreRendering.PopDrawArea();
	}

	@Override
	public void SetWindowSize(int width,int height)
	{
		super.SetWindowSize(width, height);
		int res_width,res_height;

		// On vertical reels the width is split across reels and the height across the visible
		// rows. Horizontal reels swap the two. The zero checks keep the previous size when the
		// counts are not yet set.
		if (SpinType==eSpinType.SpinType_Vertical)
		{
			// Bend is removed from both sides of the cross axis and BorderSize from both ends of
			// the spin axis, matching the insets applied in Draw.
			res_width = (int) (width - 2*MaxBend);
			res_height = (int) (height - 2*BorderSize);
			if (ReelCount>0)
			{
				SymbolWidth = ((float)res_width)/ReelCount;
			}

			if ((VisibleSymbols!=null)&&(VisibleSymbols.size()>0))
			{
				if (MaxVisible > 0)
				{
					SymbolHeight = ((float)res_height)/MaxVisible;
				}
			}
		}
		else
		{
			res_width = (int) (width - 2*BorderSize);
			res_height = (int) (height - 2*MaxBend);

			if ((VisibleSymbols!=null)&&(VisibleSymbols.size()>0))
			{
				if (MaxVisible > 0)
				{
					SymbolWidth = ((float)res_width)/MaxVisible;
				}
			}
			if (ReelCount>0)
			{
				SymbolHeight = ((float)res_height)/ReelCount;
			}
		}
	}

	/**
	 * Stops all spinning reels and writes the permanent symbols into the reels.
	 */
	public void Stop()
	{
		boolean reelsSpinned = false;
		for (int i=0;i<ReelCount;i++)
		{
			// Only reels still spinning are snapped to rest, and each one fires OnReelSpinEnd
			// once.
			if (RemainingSpin[i]!=0)
			{
				reelsSpinned = true;
				Offsets[i] = 0;
				RemainingSpin[i] = 0;
				if (OnReelSpinEnd!=null)
				{
					OnReelSpinEnd.Process(i);
				}
			}
		}
		// Permanent symbols are written into the reel strips only if some reel was actually
		// stopped. They are then cleared so they are not painted twice.
		if (reelsSpinned)
		{
            SpinStarted = false;
            for (int i=0;i<PermanentSymbolCount;i++)
            {
                // This maps the visible row to a strip index relative to the reel's start symbol,
                // wrapped by ReelHeight. For example, start 18, row 3 on a 20-symbol reel gives
                // index 1.
                Reels[
                      PermanentSymbols[i].reelID
                      ][
                        (
                         ReelHeight+
                         StartSymbols[PermanentSymbols[i].reelID]+
                         PermanentSymbols[i].symbolID
                         )%ReelHeight
                        ].SymbolID
                
						= PermanentSymbols[i].reelSymbol;
            }
            DeleteAllPermanentSymbols();
        }
	}

}
