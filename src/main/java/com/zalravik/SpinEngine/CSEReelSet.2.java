package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TRect;
import java.util.Vector;

public class CSEReelSet extends CSEWindow {
	public static enum eSpinState {
		SpinState_Spin, SpinState_Bounce, SpinState_BounceBack,
	};

	public static enum eSpinType {
		SpinType_Vertical, SpinType_Horizontal
	};

	public static class FallingSymbol {
		int reelID;
		int symbolID;
		int reelSymbol;
		float offset;
		float delay;
	}

	ReelElement[][] Reels;
	int SymbolDetail;
	float SymbolHeight;
	float SymbolWidth;

	Vector<FallingSymbol> FallingSymbols = new Vector<>();
	Vector<Integer> VisibleSymbols = new Vector<>();

	SECore.CSEEvent OnSpinEnd = null;
	SECore.CSEReelEvent OnReelLand = null;
	SECore.CSEReelEvent OnReelSpinEnd = null;
	SECore.CSEEvent UpdatePaylines = null;
	SECore.CSEEvent OnSymbolLand = null;

	int PaylineCount = 0;

	float[] RemainingSpin;
	float[] Offsets;
	eSpinState[] SpinStates;
	int[] StartSymbols;

	float SpinSpeed;
	float BouncebackSpeed;
	float FallSpeed;
	int ReelCount;
	int ReelHeight;
	int MaxVisible;

	eSpinType SpinType;

	boolean SpinStarted;

	CSEAnimation ReelSeparator;
	CSEAnimation ReelMask;
	CSEAnimation ReelEdge;
	float SeparatorSize;

	int PermanentSymbolCount;
	PermanentSymbol[] PermanentSymbols;
	int OverlayCount;
	SymbolOverlay[] Overlays;

	boolean gapEdge;

	/* bend */
	float MaxBend;
	float MaxSymbolSize;

	@Override
	public boolean OnTaskAnimate() {
		boolean reelsSpining = false;
		if (PaylineCount == 0 && UpdatePaylines != null) {
			UpdatePaylines.Process();
			if (PaylineCount == 0) {
				UpdatePaylines = null;
			}
		}

		UpdateAnimations();

		// Each reel moves by at most one speed step per frame toward its RemainingSpin target; a
		// positive remainder moves the strip forward and a negative remainder moves it backward.
		for (int i = 0; i < ReelCount; i++) {
			if (RemainingSpin[i] > 0) {
				float currentSpeed;
				if (SpinStates[i] == eSpinState.SpinState_BounceBack) {
					currentSpeed = Math.min(RemainingSpin[i], BouncebackSpeed);
				} else {
					currentSpeed = Math.min(RemainingSpin[i], SpinSpeed);
				}
				Offsets[i] += currentSpeed;
				RemainingSpin[i] -= currentSpeed;

				if (SpinType == eSpinType.SpinType_Vertical) {
					if (Offsets[i] >= SymbolHeight) {
						// When the offset passes a whole symbol, the whole part rolls into
						// StartSymbols and only the fraction is kept. For example, SymbolHeight
						// 100, offset 250 and start 3 on a reel of 20 give start 5 and offset 50.
						// Adding ReelHeight first keeps the modulo non-negative.
						StartSymbols[i] = (ReelHeight + StartSymbols[i] + (int) (Offsets[i] / SymbolHeight))
								% ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolHeight);
					}
				} else {
					if (Offsets[i] >= SymbolWidth) {
						StartSymbols[i] = (ReelHeight + StartSymbols[i] + (int) (Offsets[i] / SymbolWidth)) % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolWidth);
					}
				}

				// A finished spin overshoots by half a symbol (Bounce). It then pulls back by the
				// same half (BounceBack), and OnReelLand fires at that turn. When BounceBack ends,
				// OnReelSpinEnd fires once.
				if (RemainingSpin[i] <= 0) {
					if (SpinStates[i] == eSpinState.SpinState_Spin) {
						SpinStates[i] = eSpinState.SpinState_Bounce;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] += SymbolHeight / 2;
						} else {
							RemainingSpin[i] += SymbolWidth / 2;
						}
						reelsSpining = true;
					} else if (SpinStates[i] == eSpinState.SpinState_Bounce) {
						SpinStates[i] = eSpinState.SpinState_BounceBack;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] -= SymbolHeight / 2;
						} else {
							RemainingSpin[i] -= SymbolWidth / 2;
						}
						reelsSpining = true;
						if (OnReelLand != null) {
							OnReelLand.Process(i);
						}
					} else {
						// An offset that is still above one pixel when settling counts as one more
						// symbol of advance. The offset is then zeroed so the reel rests exactly
						// on a symbol boundary.
						if (Offsets[i] > 1) {
							StartSymbols[i] = (ReelHeight + StartSymbols[i] + 1) % ReelHeight;
						}
						RemainingSpin[i] = 0;
						Offsets[i] = 0;
						if (OnReelSpinEnd != null) {
							OnReelSpinEnd.Process(i);
						}
					}
				} else {
					reelsSpining = true;
				}
			}

			// This is the mirror of the forward branch for reels that spin backward. The bounce
			// signs are reversed, so the overshoot and the pull-back go in the opposite direction.
			if (RemainingSpin[i] < 0) {
				float currentSpeed;

				if (SpinStates[i] == eSpinState.SpinState_BounceBack) {
					currentSpeed = Math.max(RemainingSpin[i], -BouncebackSpeed);
				} else {
					currentSpeed = Math.max(RemainingSpin[i], -SpinSpeed);
				}
				Offsets[i] += currentSpeed;
				RemainingSpin[i] -= currentSpeed;

				if (Offsets[i] <= 0) {
					if (SpinType == eSpinType.SpinType_Vertical) {
						// Moving back past zero steps the start symbol back by one plus the number
						// of whole symbols crossed. The loop wraps negative values, and the offset
						// is then re-based into the range 0 to one symbol size.
						StartSymbols[i] = StartSymbols[i] - 1 + (int) (Offsets[i] / SymbolHeight);
						while (StartSymbols[i] < 0) {
							StartSymbols[i] += ReelHeight;
						}
						StartSymbols[i] = StartSymbols[i] % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolHeight);
						Offsets[i] += SymbolHeight;
					} else {
						StartSymbols[i] = StartSymbols[i] - 1 + (int) (Offsets[i] / SymbolWidth);
						while (StartSymbols[i] < 0) {
							StartSymbols[i] += ReelHeight;
						}
						StartSymbols[i] = StartSymbols[i] % ReelHeight;
						Offsets[i] = SECore.FMOD(Offsets[i], SymbolWidth);
						Offsets[i] += SymbolWidth;
					}
				}
				if (RemainingSpin[i] >= 0) {
					if (SpinStates[i] == eSpinState.SpinState_Spin) {
						SpinStates[i] = eSpinState.SpinState_Bounce;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] -= SymbolHeight / 2;
						} else {
							RemainingSpin[i] -= SymbolWidth / 2;
						}
						reelsSpining = true;
					} else if (SpinStates[i] == eSpinState.SpinState_Bounce) {
						SpinStates[i] = eSpinState.SpinState_BounceBack;
						if (SpinType == eSpinType.SpinType_Vertical) {
							RemainingSpin[i] += SymbolHeight / 2;
						} else {
							RemainingSpin[i] += SymbolWidth / 2;
						}
						reelsSpining = true;
						if (OnReelLand != null) {
							OnReelLand.Process(i);
						}
					} else {
						if (Offsets[i] > 1) {
							StartSymbols[i] = (ReelHeight + StartSymbols[i] + 1) % ReelHeight;
						}
						RemainingSpin[i] = 0;
						Offsets[i] = 0;
						if (OnReelSpinEnd != null) {
							OnReelSpinEnd.Process(i);
						}
					}
				} else {
					reelsSpining = true;
				}
			}
		}
		// The index advances only when nothing is removed, because remove(i) shifts the next item
		// into slot i.
		if (FallingSymbols.size() != 0) {
			for (int i = 0; i < FallingSymbols.size();) {
				FallingSymbol item = FallingSymbols.get(i);
				// The delay counts down first and the fall offset only after it. Both are clamped
				// at zero, so the exact-zero checks always end.
				if (item.delay != 0) {
					item.delay = Math.max(0, item.delay - FallSpeed);
				} else {
					if (item.offset != 0) {
						item.offset = Math.max(0, item.offset - FallSpeed);
					} else {
						if (OnSymbolLand != null) {
							OnSymbolLand.Process();
						}
						int reelID = item.reelID;
						int symbolID = item.symbolID;
						Reels[reelID][symbolID].SymbolID = item.reelSymbol;
						Reels[reelID][symbolID].ShowIt = true;
						Reels[reelID][symbolID].validPaylinesCount = 0;
						FallingSymbols.remove(i);
						// re-attach overlays of the landed symbol and shift the indexes of the rest
						for (int j = 0; j < OverlayCount; j++) {
							if (Overlays[j].fallingID == i) {
								Overlays[j].fallingID = -1;
								Overlays[j].reelID = reelID;
								Overlays[j].symbolID = symbolID;
							} else if (Overlays[j].fallingID > i && Overlays[j].fallingID < FallingSymbols.size()) {
								Overlays[j].fallingID--;
							}
						}
						continue;
					}
				}
				i++;
			}
			// Symbols that are still falling keep the spin open, so OnSpinEnd waits for them.
			if (FallingSymbols.size() != 0) {
				reelsSpining = true;
			}
		}

		// This runs once per spin, only after every reel and falling symbol has stopped. Permanent
		// symbols are written relative to the final StartSymbols, so they must wait until the
		// reels settle.
		if (!reelsSpining && SpinStarted) {
			for (int i = 0; i < PermanentSymbolCount; i++) {
				Reels[PermanentSymbols[i].reelID][(ReelHeight
						+ StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID)
						% ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
				Reels[PermanentSymbols[i].reelID][(ReelHeight
						+ StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID)
						% ReelHeight].ShowIt = PermanentSymbols[i].showIt;
			}
			DeleteAllPermanentSymbols();

			SpinStarted = false;
			CheckValidPaylines();
			if (OnSpinEnd != null) {
				OnSpinEnd.Process();
			}
		}

		// Overlay removal runs after the falling loop, so the fallingID remapping above sees a
		// stable Overlays array.
		SafelyRemoveOverlays();

		return true;
	}

	// shifts x towards the centre by a parabolic bend that peaks halfway down the bounds
	private float UpdateXPosition(float xPosition, float yPosition) {
		float u = (UpdatedBounds.y2 - yPosition) / UpdatedBounds.GetHeight();
		float v = 1 - u;
		float currentBend = 8 * MaxBend * u * v;
		xPosition -= (UpdatedBounds.x1 + UpdatedBounds.GetWidth() / 2 - xPosition) * currentBend
				/ UpdatedBounds.GetWidth();
		return xPosition;
	}

	/**
	 * This is the horizontal-layout counterpart of UpdateXPosition. The bend follows x across the
	 * width and displaces y toward the vertical centre.
	 */
	private float UpdateYPosition(float xPosition, float yPosition) {
		float u = (UpdatedBounds.x2 - xPosition) / UpdatedBounds.GetWidth();
		float v = 1 - u;
		float currentBend = 8 * MaxBend * u * v;
		yPosition -= (UpdatedBounds.y1 + UpdatedBounds.GetHeight() / 2 - yPosition) * currentBend
				/ UpdatedBounds.GetHeight();
		return yPosition;
	}

	/**
	 * This maps a top coordinate so that rows near the centre symbol stretch by MaxSymbolSize and
	 * rows toward the edges compress. Positions beyond the bounds are pushed nine times harder, so
	 * strips that are off screen stay off.
	 */
	private float UpdateTop(float top) {
		float maxSize = MaxSymbolSize - 1;
		float topA = UpdatedBounds.y1 + UpdatedBounds.GetHeight() / 2.0f - SymbolHeight / 2;
		float topB = topA + SymbolHeight;
		if (top <= topA) {
			// This guard skips the scaling when the centre symbol touches the edge, which would
			// otherwise divide by zero.
			if (UpdatedBounds.y1 != topA) {
				if (top < UpdatedBounds.y1) {
					top -= 9 * SymbolHeight * ((top - UpdatedBounds.y1) * maxSize / (2 * (topA - UpdatedBounds.y1)));
				} else {
					top -= SymbolHeight * ((top - UpdatedBounds.y1) * maxSize / (2 * (topA - UpdatedBounds.y1)));
				}
			}
		} else if (top <= topB) {
			top += SymbolHeight * ((top - topA) * maxSize / (topB - topA) - maxSize / 2);
		} else {
			if (UpdatedBounds.y2 != topB) {
				if (top > UpdatedBounds.y2) {
					top += 9 * SymbolHeight * ((UpdatedBounds.y2 - top) * maxSize / (2 * (UpdatedBounds.y2 - topB)));
				} else {
					top += SymbolHeight * ((UpdatedBounds.y2 - top) * maxSize / (2 * (UpdatedBounds.y2 - topB)));
				}
			}
		}
		return top;
	}

	/**
	 * This is the horizontal equivalent of UpdateTop. Unlike UpdateTop, it has no guard for a
	 * centre symbol that touches the bounds.
	 */
	private float UpdateLeft(float left) {
		float maxSize = MaxSymbolSize - 1;
		float leftA = UpdatedBounds.x1 + UpdatedBounds.GetWidth() / 2.0f - SymbolWidth / 2;
		float leftB = leftA + SymbolWidth;
		if (left <= leftA) {
			if (left < UpdatedBounds.x1) {
				return left - 9 * SymbolWidth
						* ((left - UpdatedBounds.x1) * maxSize / (2 * (leftA - UpdatedBounds.x1)));
			} else {
				return left - SymbolWidth * ((left - UpdatedBounds.x1) * maxSize / (2 * (leftA - UpdatedBounds.x1)));
			}
		} else if (left <= leftB) {
			return left + SymbolWidth * ((left - leftA) * maxSize / (leftB - leftA) - maxSize / 2);
		} else {
			if (left > UpdatedBounds.x2) {
				return left + 9 * SymbolWidth
						* ((UpdatedBounds.x2 - left) * maxSize / (2 * (UpdatedBounds.x2 - leftB)));
			} else {
				return left + SymbolWidth * ((UpdatedBounds.x2 - left) * maxSize / (2 * (UpdatedBounds.x2 - leftB)));
			}
		}
	}

	private void PaintStrip(int reelID, CSEAnimation strip, float width) {
		PaintStrip(reelID, strip, width, 0);
	}

	/**
	 * This paints a vertical or horizontal strip at the boundary before reelID, made of
	 * SymbolDetail segments per symbol so the bend can curve it. Texture coordinates run from
	 * j/segmentsCount to (j+1)/segmentsCount along the strip.
	 */
	private void PaintStrip(int reelID, CSEAnimation strip, float width, float offset) {
		if (SpinType == eSpinType.SpinType_Vertical) {
			float segmentHeight = SymbolHeight / SymbolDetail;
			int prev = 0;
			int next = 0;
			// A boundary lies between reels prev and next, and its height follows the taller of
			// the two. reelID equal to ReelCount (the right edge) is clamped to the last reel.
			if (reelID > 0) {
				prev = reelID - 1;
			}
			if (reelID < VisibleSymbols.size()) {
				next = reelID;
			} else {
				next = VisibleSymbols.size() - 1;
			}
			int visible = Math.max(VisibleSymbols.get(prev), VisibleSymbols.get(next));
			float segmentsCount = SymbolDetail * visible;
			// Shorter reels are centred vertically. For example, MaxVisible 5 and visible 3 lower
			// the top by one symbol height.
			float symbolTop = UpdatedBounds.y2 - segmentsCount * segmentHeight
					- (MaxVisible - visible) * SymbolHeight * 0.5f;
			for (int j = 0; j < segmentsCount; j++) {
				float y1 = symbolTop + j * segmentHeight;
				float x1 = UpdatedBounds.x1 + reelID * SymbolWidth - width + offset;
				float y2 = symbolTop + (j + 1) * segmentHeight;
				float x2 = UpdateXPosition(x1, y2);
				x1 = UpdateXPosition(x1, y1);
				float y3 = y2;
				float x3 = UpdatedBounds.x1 + reelID * SymbolWidth + width + offset;
				float y4 = y1;
				float x4 = UpdateXPosition(x3, y4);
				x3 = UpdateXPosition(x3, y3);
				// Without a bend, the segments are axis-aligned rectangles drawn by the cheaper
				// pattern call. With a bend, each segment is a general quad.
				if (MaxBend == 0) {
					strip.PaintPatternSub((int) x1, (int) y1, (int) x3, (int) y3, 0, 0, j / segmentsCount, 1,
							(j + 1) / segmentsCount);
				} else {
					strip.Paint(x1, y1, x4, y4, x3, y3, x2, y2, j / segmentsCount, 0, (j + 1) / segmentsCount, 1, 0);
				}
			}
		} else {
			float symbolLeft = UpdatedBounds.x1;
			float segmentWidth = SymbolWidth / SymbolDetail;
			float segmentsCount = VisibleSymbols.get(reelID) * SymbolDetail;
			for (int j = 0; j < segmentsCount; j++) {
				float x1 = UpdateLeft(j * segmentWidth + symbolLeft);
				float y1 = UpdatedBounds.y1 + reelID * SymbolHeight - SeparatorSize;
				float x2 = UpdateLeft((j + 1) * segmentWidth + symbolLeft);
				float y2 = UpdateYPosition(x2, y1);
				y1 = UpdateYPosition(x1, y1);
				float x3 = x2;
				float y3 = UpdatedBounds.y1 + reelID * SymbolHeight + SeparatorSize;
				float x4 = x1;
				float y4 = UpdateYPosition(x4, y3);
				y3 = UpdateYPosition(x3, y3);
				if (MaxBend == 0) {
					strip.PaintPatternSub((int) x1, (int) y1, (int) x3, (int) y3, 0, j / segmentsCount, 0,
							(j + 1) / segmentsCount, 1);
				} else {
					strip.Paint(x1, y1, x2, y2, x3, y3, x4, y4, 0, j / segmentsCount, 1, (j + 1) / segmentsCount, 0);
				}
			}
		}
	}

	void PaintReelSeparators() {
		ReelSeparator.SetColor(red, green, blue, alpha);
		for (int i = 1; i < ReelCount; i++) {
			PaintStrip(i, ReelSeparator, ReelSeparator.GetWidth() * 0.5f, 0);
		}
	}

	public void SetGapEdge(boolean enable) {
		gapEdge = enable;
	}

	void PaintReelEdges() {
		// Edges are painted with the current draw area popped so they can extend outside the reel
		// clip. The saved area is pushed back afterwards.
		TRect exClip = SECoreRendering.GetDrawArea();
		if (exClip != null) {
			SECoreRendering.PopDrawArea();
		}
		PaintStrip(0, ReelEdge, ReelEdge.GetWidth() / 2.f, SeparatorSize);
		PaintStrip(ReelCount, ReelEdge, ReelEdge.GetWidth() / 2.f, -SeparatorSize);
		if (gapEdge) {
			for (int i = 1; i < ReelCount; i++) {
				PaintStrip(i, ReelEdge, ReelEdge.GetWidth() / 2.f, SeparatorSize);
				PaintStrip(i, ReelEdge, ReelEdge.GetWidth() / 2.f, -SeparatorSize);
			}

		}
		if (exClip != null) {
			SECoreRendering.PushDrawArea(exClip);
		}
	}

	private void PaintReelMask() {
		if (SpinType == eSpinType.SpinType_Vertical) {
			float segmentHeight = SymbolHeight / SymbolDetail;
			ReelSeparator.SetColor(red, green, blue, alpha);
			for (int i = 0; i < ReelCount; i++) {
				// The mask covers one more symbol than is visible and starts half a symbol before
				// the bounds, so a partially scrolled symbol is covered at both ends.
				float segmentsCount = (VisibleSymbols.get(i) + 1) * SymbolDetail;
				float symbolTop = UpdatedBounds.y1 - SymbolHeight * 0.5f;
				for (int j = 0; j < segmentsCount; j++) {
					float y1 = UpdateTop(j * segmentHeight + symbolTop);
					float x1 = UpdatedBounds.x1 + i * SymbolWidth;
					float y2 = UpdateTop((j + 1) * segmentHeight + symbolTop);
					float x2 = UpdateXPosition(x1, y2);
					x1 = UpdateXPosition(x1, y1);
					float y3 = y2;
					float x3 = UpdatedBounds.x1 + (i + 1) * SymbolWidth;
					float y4 = y1;
					float x4 = UpdateXPosition(x3, y4);
					x3 = UpdateXPosition(x3, y3);
					if (MaxBend == 0) {
						ReelMask.PaintPatternSub((int) x1, (int) y1, (int) x3, (int) y3, 0, 0, j / segmentsCount, 1,
								(j + 1) / segmentsCount);
					} else {
						ReelMask.Paint(x1, y1, x4, y4, x3, y3, x2, y2, j / segmentsCount, 0, (j + 1) / segmentsCount, 1,
								0);
					}
				}
			}
		} else {
			float segmentWidth = SymbolWidth / SymbolDetail;
			for (int i = 0; i < ReelCount; i++) {
				float segmentsCount = (VisibleSymbols.get(i) + 1) * SymbolDetail;
				float symbolLeft = UpdatedBounds.x1 - SymbolWidth * 0.5f;
				for (int j = 0; j < segmentsCount; j++) {
					float x1 = UpdateLeft(j * segmentWidth + symbolLeft);
					float y1 = UpdatedBounds.y1 + i * SymbolHeight;
					float x2 = UpdateLeft((j + 1) * segmentWidth + symbolLeft);
					float y2 = UpdateYPosition(x2, y1);
					y1 = UpdateYPosition(x1, y1);
					float x3 = x2;
					float y3 = UpdatedBounds.y1 + (i + 1) * SymbolHeight;
					float x4 = x1;
					float y4 = UpdateYPosition(x4, y3);
					y3 = UpdateYPosition(x3, y3);
					ReelMask.Paint(x2, y2, x3, y3, x4, y4, x1, y1, (j + 1) / segmentsCount, 1, j / segmentsCount, 0, 0);
				}
			}
		}
	}

	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID) {
		PaintSymbol(image, size, frameID, itemID, reelID, true, 0, 0, 0);
	}

	private void PaintSymbol(CSEAnimation image, int size, float frameID, int itemID, int reelID, boolean fullBright) {
		PaintSymbol(image, size, frameID, itemID, reelID, fullBright, 0, 0, 0);
	}
}
