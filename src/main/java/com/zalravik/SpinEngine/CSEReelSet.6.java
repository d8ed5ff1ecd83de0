package com.zalravik.SpinEngine;
import java.util.Vector;

public class CSEReelSet extends CSEWindow {
	
	public enum eSpinType {
		SpinType_Vertical,
		SpinType_Horizontal
	};
	
	public enum PaylineOrder {
		Payline_LeftToRight,
		Payline_RightToLeft,
		Payline_BothWays
	};
	
	int MaxVisible;
	int ReelCount;
	int ReelHeight;
	ReelElement[][] Reels; 
	float SpinSpeed;
	
	float BouncebackSpeed;
	float FallSpeed;
	
	CSEAnimation[] Symbols;
	int SymbolCount;
	int SymbolDetail;
	float MinSymbolSize;
	float MaxSymbolSize;
	float SymbolWidth;
	float SymbolHeight;
	float MaxBend;
	eSpinType SpinType;
	
	Vector<Integer> VisibleSymbols = new Vector<Integer>();
	
	int[] StartSymbols;
	
	int SafetyLimit;
	
	SECore.CSEEvent OnSpinEnd = null;
	SECore.CSEReelEvent OnReelLand = null;
	SECore.CSEReelEvent OnReelSpinEnd = null;
	SECore.CSEEvent OnSpinStart = null;
	SECore.CSEEvent UpdatePaylines = null;
	SECore.CSEEvent OnSymbolLand = null;

	public static class PaylineInfo {
		public PaylineOrder Order;
		public float PayAmount;
		public boolean Active;
		public int Wildcards;
		public int ID;
	};
	
	
	SymbolInfo[] SymbolData;

	int[][] Paylines;
	PaylineInfo[] PaylinesInfo;
	Vector<PaylineInfo> dynamicPaylineInfo = new Vector<PaylineInfo>(); 
	int PaylineCount;
	int PaylineCapacity;
	PaylineElement[] CurrentPayline = new PaylineElement[12];
	

	public static class ReelsetCandidates {
			int[] symbols;
			int[] shows;
			int count;
		
		ReelsetCandidates() {
			symbols = null;
			shows = null;
			count = 0;
		}
	};
	
	/**
	 * Sets amount of visible symbols for a specific reel. The value is stored on the reel set only.
	 * @param reelID - ID of reel
	 * @param visibleSymbols - Amount of symbols
	 */
	public void SetVisibleSymbols(int reelID, int visibleSymbols )	{
		if ( reelID < ReelCount ){
			VisibleSymbols.set(reelID, visibleSymbols);
			MaxVisible = 0;
			for ( int i = 0; i < VisibleSymbols.size(); ++ i ) {
				MaxVisible = Math.max(MaxVisible, VisibleSymbols.get(i));
			}
			if (MaxVisible > 0){
				if ( SpinType == eSpinType.SpinType_Vertical ){
					SymbolHeight = (float)UpdatedBounds.GetHeight()/(float)MaxVisible;	
				} else {
					SymbolWidth = (float)UpdatedBounds.GetWidth()/(float)MaxVisible;	
				}
			}
			// Paylines depend on MaxVisible through their encoding. They are cleared first so that
			// the updater can add them again from scratch.
			if ( UpdatePaylines != null){
				ClearPaylines();
				UpdatePaylines.Process();
			}
			SafetyLimit = Math.max(SafetyLimit, visibleSymbols);
		}
	}
	/**
	 * Set Maximum (and default) amount of visible symbols for all reels. The value is stored on the reel set only.
	 * @param newVisibleSymbols
	 */
	public void SetVisibleSymbols( int newVisibleSymbols ) {
		// Existing entries are overwritten first, then the vector is padded to ReelCount, so a
		// later per-reel set has an entry to update.
		for ( int i = 0; i < VisibleSymbols.size(); ++i ) {
			VisibleSymbols.set(i, newVisibleSymbols);
		}
		while ( VisibleSymbols.size() < ReelCount ) 
			VisibleSymbols.add(newVisibleSymbols);
		
		// A value of 0 or less leaves the symbol size unchanged.
		if ( newVisibleSymbols > 0 ){
			if ( SpinType == eSpinType.SpinType_Vertical ){
				SymbolHeight = (float)UpdatedBounds.GetHeight()/(float)newVisibleSymbols;
			} else {
				SymbolWidth = (float)UpdatedBounds.GetWidth()/(float)newVisibleSymbols;
			}
		}
		if ( UpdatePaylines != null){
			ClearPaylines();
			UpdatePaylines.Process();
		}
		SafetyLimit = Math.max(SafetyLimit, newVisibleSymbols);
		MaxVisible = newVisibleSymbols;
	}
	
	public void SetSafetyLimit( int newSafetyLimit ) {
		SafetyLimit = newSafetyLimit;
	}
	
	/**
	 * Reels must already have ReelCount rows. All cells are rebuilt fresh, so existing symbols are
	 * lost.
	 */
	public void SetReelHeight( int newReelHeight ) {
		if ( ReelHeight > 0 ) {
			for ( int i = 0; i < ReelCount; ++i ){
				for ( int j = 0; j < ReelHeight; ++j ){
					Reels[i][j].validPaylines = null;
				}
				Reels[i] = null;
			}
		}
		
		ReelHeight = newReelHeight;
		for ( int i = 0; i < ReelCount; ++i ) {
			Reels[i] = new ReelElement[ReelHeight];
			for ( int j = 0; j < ReelHeight; ++j ){
				Reels[i][j] = new ReelElement();
       		}
		}
	}
	
	public void SetMaxBend( float newMaxBend ) {
		MaxBend = newMaxBend;
		SetWindowSize(GetWindowWidth(),GetWindowHeight());
	}
	
	/**
	 * Sets the size range for the MaxVisible*SymbolDetail slots, with sizes growing in steps of
	 * step, 2*step, 4*step and so on. For example, 3 visible and detail 2 give 6 slots. The
	 * weights are 4*1 + 2*2 = 8, so step = (6 - 6*min)/8 and max = min + 3*step.
	 */
	public void SetMinSize( float newMinSize ){
		int totalSymbols = MaxVisible*SymbolDetail;
		MinSymbolSize = newMinSize;
		int symbols = totalSymbols;
		
		// Weighted sum of the size steps across the symbol slots
		int weightSum = 0;
		int factor = totalSymbols;
		int multiplier = 1; factor -= 2;
		do {
			weightSum += (factor * multiplier);
			multiplier *= 2;
			factor -= 2;
		} while ( factor > 0 );
		
		float step = (totalSymbols - (symbols*newMinSize))/weightSum;

		MaxSymbolSize = newMinSize;
		for ( int i = 1; i < multiplier; i *= 2 ) {
			MaxSymbolSize += step*i;
		}
	}
	
	public void SetSymbolDetail( int newDetail ) {
		// Clamped to at least 1 so the slot count is never zero from this value.
		SymbolDetail = Math.max(1,newDetail);
	}
	
	public void SetSymbolGraphic( int symbolID, CSETexture graphic, int patternWidth, int patternHeight ) {
		if ( symbolID < SymbolCount ){
			Symbols[symbolID].SetImage(graphic);
			Symbols[symbolID].SetPatternWidth(patternWidth);
			Symbols[symbolID].SetPatternHeight(patternHeight);
		}
	}
	
	public void SetSymbolMaxShows( int symbolID, int maxShows ) {
		if ( symbolID < SymbolCount ){
			for ( int i = 0; i < ReelCount; ++i ){
				SymbolData[symbolID].maxShows[i] = maxShows;
			}
		}
	}

	public void SetSymbolMaxShows( int symbolID, int reelID, int maxShows ) {
		if ( symbolID < SymbolCount && reelID < ReelCount){
			SymbolData[symbolID].maxShows[reelID] = maxShows;
		}	
	}
	
	/**
	 * Writes at most reelCount values and at most ReelCount values. Any extra values are ignored.
	 */
	public void SetSymbolMaxShowsOnReels(int symbolID, int reelCount, int... values ) {
		int i = 0;
		for ( int value : values ){
			if ( i < ReelCount && i < reelCount ){
				SymbolData[symbolID].maxShows[i] = value;
				i++;
			} else break;
		}
	}
	
	public void SetSpinSpeed( float newSpeed ) {
		SpinSpeed = newSpeed;
	}
	
	public void SetBouncebackSpeed( float newSpeed ) {
		BouncebackSpeed = newSpeed;
	}
	
	public void SetFallSpeed( float newSpeed ) {
		FallSpeed = newSpeed;
	}
	
	public void SetOnSymbolLand( SECore.CSEEvent newEvent ) {
		OnSymbolLand = newEvent;
	}
	
	public void SetOnReelSpinEnd( SECore.CSEReelEvent newOnReelSpinEnd ) {
		OnReelSpinEnd = newOnReelSpinEnd;
	}
	
	public void SetOnReelLand( SECore.CSEReelEvent newOnReelLand ) {
		OnReelLand = newOnReelLand;
	}
	
	public void SetOnSpinEnd( SECore.CSEEvent newOnSpinEnd ){
		OnSpinEnd = newOnSpinEnd;
	}
	
	public void SetOnSpinStart( SECore.CSEEvent newOnSpinEnd ){
		OnSpinStart = newOnSpinEnd;
	}
	
	public void SetPaylineUpdater( SECore.CSEEvent newPaylineUpdater ) {
		UpdatePaylines = newPaylineUpdater;
	}
	
	public float GetMaxBend() {
		return MaxBend;
	}

	public float GetMinSize() {
		return MinSymbolSize;
	}
	
	public int GetSymbolDetail( ){
		return SymbolDetail;
	}
	
	public float GetSpinSpeed() {
		return SpinSpeed;
	}
	
	public int GetReelCount() {
		return ReelCount;
	}
	
	public int GetReelHeight() {
		return ReelHeight;
	}
	
	public eSpinType GetSpinType() {
		return SpinType;
	}
	
	public int GetVisibleSymbols() {
		return MaxVisible;
	}
	
	public int GetVisibleSymbols( int reelID ) {
		return VisibleSymbols.get(reelID);
	}

	/**
	 * Rejects a symbol that already appears within SafetyLimit-1 cells on either side, wrapping
	 * around the reel. Empty cells hold -1, so they never match. With SafetyLimit 1 or less, every
	 * placement is allowed.
	 */
	public boolean CanPlaceSymbol( int symbol, int reelID, int symbolID ) {
			for( int i=1; i<SafetyLimit; ++i ) {
				int checkID = (symbolID-i+ReelHeight)%ReelHeight;
				if ( symbol == Reels[reelID][checkID].SymbolID ){
					return false;
				}
				checkID = (symbolID+i)%ReelHeight;
				if ( symbol == Reels[reelID][checkID].SymbolID ){
					return false;
				}
			}
		return true;
	}
	
	/**
	 * Fills a reel by backtracking from cell symbolID to the end. Candidates are tried in a random
	 * order. A symbol of Size n takes n cells, and only the first cell has ShowIt set. If the rest
	 * of the reel cannot be filled, the symbol's show count is restored and its cells are reset to
	 * -1 before the next candidate is tried. Returns true once symbolID reaches ReelHeight.
	 */
	private boolean PlaceSymbol( int reelID, int symbolID, ReelsetCandidates candidates ) {
			if ( symbolID < ReelHeight ) {
				int[] candidateIndices = new int[candidates.count];
				int count = 0;
				for ( int i = 0; i < candidates.count; ++i ) {
					// A candidate must have shows left, must fit before the end of the reel
					// without wrapping, and must pass the spacing check.
					if ( candidates.shows[i] != 0 )
						if ( (SymbolData[candidates.symbols[i]].Size + symbolID) <= ReelHeight )
							if ( CanPlaceSymbol(candidates.symbols[i],reelID, symbolID) ) {
								candidateIndices[count] = i;
								count += 1;
							}
				}
				
				if ( count == 0 ) {
					candidateIndices=null;
					return false;
				}
				
				int[] ordered=new int[count];
				int remaining = count;
						
				// Removes picks at random from the remaining candidates without replacement, which
				// gives a random ordering of them.
				for (int i = 0; i < count; ++i ) {
					int pick = (int)SECore.RANDOM(remaining);
					ordered[i] = candidateIndices[pick];
					for ( int j = pick+1; j < remaining; ++j ){
						candidateIndices[j-1] = candidateIndices[j];
					}
					remaining--;
				}
				candidateIndices=null;
				
				int prevSymbolID = symbolID;
				for ( int i = 0; i < count; ++i ) {
					Reels[reelID][symbolID].SymbolID = candidates.symbols[ordered[i]];
					Reels[reelID][symbolID].ShowIt = true;
					for ( int j = 0; j < SymbolData[candidates.symbols[ordered[i]]].Size-1; ++j ) {
						symbolID += 1;
						Reels[reelID][symbolID].SymbolID = candidates.symbols[ordered[i]];
						Reels[reelID][symbolID].ShowIt = false;
					}
					
					symbolID += 1;
					candidates.shows[ordered[i]] -= 1;
					
					// Animation state is reset only after the remainder has been placed, and only
					// on the head cell.
					if ( PlaceSymbol(reelID, symbolID, candidates) ) {
						Reels[reelID][prevSymbolID].Animated = SymbolData[Reels[reelID][prevSymbolID].SymbolID].SpinAnimated;
						Reels[reelID][prevSymbolID].LoopAnimation = true;
						Reels[reelID][prevSymbolID].AnimationDirection = 1.0f;
						Reels[reelID][prevSymbolID].FullBright = true;
						Reels[reelID][prevSymbolID].Graphic = null;
						Reels[reelID][prevSymbolID].FrameID = 0.0f;
						Reels[reelID][prevSymbolID].Scale = 0.0f;
						Reels[reelID][prevSymbolID].TargetScale = 0.0f;
						Reels[reelID][prevSymbolID].ScaleSpeed = 0.0f;
						Reels[reelID][prevSymbolID].positionSpeed = 0.0f;
						Reels[reelID][prevSymbolID].positionU = 0.0f;
						Reels[reelID][prevSymbolID].PositionOffset = null;
						ordered = null;
						return true;
					}
							
						candidates.shows[ordered[i]] += 1;
						symbolID = prevSymbolID;
						for ( int j = 0; j < SymbolData[candidates.symbols[ordered[i]]].Size; ++j ){
							Reels[reelID][symbolID+j].SymbolID = -1;
						}
				}
				ordered = null;
				return false;
			}
		return true;
	}
	
	/**
	 * Rerolls a whole reel. Only symbols with maxShows above 0 on this reel are candidates, and
	 * the visible window goes back to cell 0.
	 */
	public void RandomizeReel( int reelID ) {
		for ( int i = 0; i < ReelHeight; ++i ){
			Reels[reelID][i].validPaylinesCount = 0;
		}
		
		final ReelsetCandidates candidates = new ReelsetCandidates();
			candidates.count = 0;
			candidates.shows = new int[SymbolCount];
			candidates.symbols = new int[SymbolCount];
			for ( int i = 0; i < SymbolCount; ++i ) {
				if ( SymbolData[i].maxShows[reelID] > 0 ){
					candidates.symbols[candidates.count] = i;
					candidates.shows[candidates.count] = SymbolData[i].maxShows[reelID];
					candidates.count += 1;
				}
			}
		
		for ( int i = 0; i < ReelHeight; ++i ) {
			Reels[reelID][i].SymbolID = -1;
		}
		
		StartSymbols[reelID]=0;
		PlaceSymbol(reelID,0,candidates);

		candidates.shows = null;
		candidates.symbols = null;
		
		RebuildMorphedList();		
	}

	public void RandomizeReelBack( int reelID ) {
		RandomizeReelBack(reelID,0);
	}
	
	/**
	 * Rerolls the part of the reel that is not shown while keeping the visible symbols. With
	 * startFrom 0, the kept window defaults to this reel's visible count.
	 */
	public void RandomizeReelBack( int reelID, int startFrom ) {
		if ( startFrom == 0 ) startFrom = VisibleSymbols.get(reelID);

		for ( int i = VisibleSymbols.get(reelID); i < ReelHeight; ++i ) {
			int j = (ReelHeight+StartSymbols[reelID]+i)%ReelHeight;
			Reels[reelID][j].validPaylinesCount = 0;
		}

		int startPosition = startFrom;
		int validStartSymbol = 0;

		while ( !Reels[reelID][(ReelHeight+StartSymbols[reelID]+startPosition)%ReelHeight].ShowIt ) startPosition += 1;
		// Steps back to the head cell of a symbol that is cut by the top of the window, and widens
		// the kept window to match.
		while ( !Reels[reelID][(ReelHeight+StartSymbols[reelID]-validStartSymbol)%ReelHeight].ShowIt ) {
			startPosition += 1;
			validStartSymbol += 1;
		}

		StartSymbols[reelID] = (StartSymbols[reelID]+ReelHeight)%ReelHeight;

		// Copies the kept cells to the front of the reel through a temporary array, because the
		// source and target ranges can overlap when they wrap.
		if ( StartSymbols[reelID] > 0 ){
			ReelElement[] viewedSymbols = new ReelElement[startPosition];
			for ( int i = 0; i < startPosition; ++i ) {
				
				viewedSymbols[i] = new ReelElement();
				viewedSymbols[i].copy(Reels[reelID][(ReelHeight+StartSymbols[reelID]+i-validStartSymbol)%ReelHeight]);
			}

			for ( int i = 0; i < startPosition; ++i ) {
				Reels[reelID][i].copy(viewedSymbols[i]);
				int id = (ReelHeight+StartSymbols[reelID]+i-validStartSymbol)%ReelHeight;

				// Source cells outside the new kept range lose their payline links, since they
				// will be rerolled.
				if ( id >= startPosition ) {
						Reels[reelID][id].validPaylines = null;
						Reels[reelID][id].validPaylinesCapacity = 0;
						Reels[reelID][id].validPaylinesCount = 0;
				}
			}
			
			viewedSymbols=null;
			StartSymbols[reelID] = validStartSymbol;
		}		

		final ReelsetCandidates candidates = new ReelsetCandidates();
		candidates.count = SymbolCount;
		candidates.shows = new int[SymbolCount];
		candidates.symbols = new int[SymbolCount];
		for ( int i = 0; i < SymbolCount; ++i ) {
			candidates.symbols[i] = i;
			candidates.shows[i] = SymbolData[i].maxShows[reelID];
		}

		// Kept head cells use up show counts, so the reroll respects maxShows across the whole
		// reel.
		for ( int i = 0; i < startPosition; ++i ) {
			final int usedSymbol = Reels[reelID][i].SymbolID;
			if ( Reels[reelID][i].ShowIt && candidates.shows[usedSymbol] > 0 ){
				candidates.shows[usedSymbol] -= 1;
			}
		}

		for ( int i = startPosition; i < ReelHeight; ++i ) {
			Reels[reelID][i].SymbolID = -1;
		}

		PlaceSymbol(reelID,startPosition,candidates);
		
		candidates.symbols=null;
		candidates.shows=null;
		
		RebuildMorphedList();
	}
	
	public void RandomizeReels() {
		for ( int i = 0; i < ReelCount; ++i ){
			RandomizeReel(i);
		}
	}

	public void RandomizeReelsBack(  ) {
		RandomizeReelsBack(0);
	}
	
	public void RandomizeReelsBack( int startFrom ) {
		for ( int i = 0; i < ReelCount; ++i ) {
			RandomizeReelBack(i,startFrom);
		}

	}
	
	public void ClearSymbolPayouts() {
		for ( int i = 0; i < SymbolCount; ++i ){
			SymbolData[i].Pays = 0.0f;
		}
	}
	
	/**
	 * Drops all paylines. The next AddPayline allocates new storage.
	 */
	public void ClearPaylines() {
		PaylineCapacity = 0;
		PaylineCount = 0;
		Paylines = null;
		PaylinesInfo = null;
	}
	
	/**
	 * A line whose reel count does not match this reel set is ignored. Storage grows by 8 entries
	 * at a time, and the existing lines are copied across.
	 */
	public void AddPayline( PaylineOrder order, int reelCount, int... payline ) {
			if (reelCount != ReelCount)	return;
			
			if (PaylineCapacity == PaylineCount){
				if (PaylineCount > 0){
					PaylineCapacity += 8;
					int[][] tempPaylines = Paylines;
					
						Paylines = new int[PaylineCapacity][];
						System.arraycopy(tempPaylines, 0, Paylines, 0, PaylineCount);
						
					PaylineInfo[] tempInfo = PaylinesInfo;
						PaylinesInfo = new PaylineInfo[PaylineCapacity];
						System.arraycopy(tempInfo, 0, PaylinesInfo, 0, PaylineCount);

					tempInfo=null;
					tempPaylines=null;
				} else {
					PaylineCapacity += 8;
					Paylines = new int[PaylineCapacity][];
					PaylinesInfo = new PaylineInfo[PaylineCapacity];
				}
			}
			
			Paylines[PaylineCount] = new int[reelCount];
			System.arraycopy(payline, 0, Paylines[PaylineCount], 0, reelCount);
			
			PaylinesInfo[PaylineCount] = new PaylineInfo();
			PaylinesInfo[PaylineCount].Order = order;
			
			PaylineCount++;
		}
		
	/**
	 * Scores one encoded payline and records it only when the best payout is non-zero. Each
	 * distinct symbol on the line is counted once into CurrentPayline, which has 12 slots, so a
	 * line can hold at most 12 distinct symbols.
	 */
	public void CalculatePayout( int payline ) {

		final Vector<Integer> items = DecodePayline(payline);
		int p = 0;

		for ( int i = 0; i < items.size(); ++i ) {
				// The items are in reverse reel order, so items[i] belongs to reel size-1-i.
				final int reelID = items.size() - i - 1;
					final ReelElement[] elements=Reels[reelID];
						final int reelHeight = ReelHeight;
						final int startOffset = StartSymbols[reelID] + reelHeight;
					final int symbolOnReel = elements[(items.get(i) + startOffset) % ReelHeight].SymbolID;

				boolean exists = false;
				for ( int j = 0; j < p; ++j ) {
					if ( CurrentPayline[j].SymbolID == symbolOnReel ) {
						exists = true;
						CurrentPayline[j].Appearences += 1;
						break;
					}
				}

				if ( !exists ) {
					CurrentPayline[p].SymbolID = symbolOnReel;
					CurrentPayline[p].Appearences = 1;
					p += 1;
				}
		}

		//select highest
		float maxpayout = 0.0f;
		for ( int i = 0; i < p; ++i )		{
			
			SECore.FloatPtr payline_payout = new SECore.FloatPtr(0.0f);
			SECore.FloatPtr feature_payout = new SECore.FloatPtr(0.0f);


			final int symbol = CurrentPayline[i].SymbolID;
			
			
			// A wildcard is paid on the number of times it appears. Any other symbol is paid as if
			// it filled every reel of the line.
			if ( SymbolData[symbol].Wildcard ) {
				if ( SymbolData[symbol].paylineCallback != null ){
					SymbolData[symbol].paylineCallback.Process(CurrentPayline[i].Appearences, payline_payout);
				}
				if ( SymbolData[symbol].featureCallback != null ){
					SymbolData[symbol].featureCallback.Process(CurrentPayline[i].Appearences, feature_payout);
				}
			} else {
				if ( SymbolData[symbol].paylineCallback != null){
					SymbolData[symbol].paylineCallback.Process(items.size(), payline_payout);
				}
				if ( SymbolData[symbol].featureCallback != null ){
					SymbolData[symbol].featureCallback.Process(items.size(), feature_payout);
				}
			}

			maxpayout = Math.max(maxpayout, Math.max(payline_payout.value,feature_payout.value));
		}
			
		if ( maxpayout != 0.0f ) {
			final PaylineInfo info = new PaylineInfo(); 
				info.Active = true;
				info.Order = PaylineOrder.Payline_LeftToRight;
				info.PayAmount = maxpayout;
				info.Wildcards = 0;
				info.ID = payline;
			
				// Counts the wildcards on the line and links each of its cells back to this
				// payline.
				for ( int i = 0; i < items.size(); ++i ) {
					final int reelID = items.size()-i-1;
					final int reelHeight = ReelHeight;
					final int startOffset = StartSymbols[reelID] + reelHeight;
					final int sID = ( items.get(i) + startOffset ) % ReelHeight;

					if (SymbolData[Reels[reelID][sID].SymbolID].Wildcard) {
						info.Wildcards += 1;
					}

					AddValidPaylineToSymbol(reelID,sID,payline);
				}
			dynamicPaylineInfo.add(info);
		}
			
	}
	
	/**
	 * Packs one row index into a payline code, with each reel as a digit in base MaxVisible+1. The
	 * row is stored as id+1 so that digit 0 can end the code. Start from payline 0 and call this
	 * once per reel. For example, with MaxVisible 3 (base 4), rows 2 then 1 give 0*4+3 = 3, then
	 * 3*4+2 = 14.
	 */
	public int ConstructPayline( int payline, int id )  {
		return (MaxVisible + 1) * payline + id + 1;
	}
	
	/**
	 * Reverses ConstructPayline by reading the least significant digit first, so items[0] is the
	 * row on the last reel. Decoding 14 with base 4 gives [1, 2], and a result of 0 gives an empty
	 * list. MaxVisible must be the same as when the code was built, or the digits come out
	 * differently.
	 */
	public Vector<Integer> DecodePayline( int payline ) {
		final Vector<Integer> items = new Vector<Integer>();
		
		while ( payline != 0 ) {
			items.add((payline % (MaxVisible+1)) - 1);
			payline /= MaxVisible + 1;
		}
		
		return items;
	}

}
