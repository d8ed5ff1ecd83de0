package com.zalravik.SpinEngine;

import java.util.Vector;

public class CSEReelSet extends CSEWindow
{
	static public class SymbolInfo
	{
		float					Pays;
		boolean					Scatter;
		boolean					Wildcard;
		int						Size;
		int[]					maxShows;
		boolean					Underlay;
		
		boolean					SpinAnimated;
		SECore.CSEAnimationEvent		OnAnimationEnd;
		float							AnimationSpeed;
		
		SECore.CSESymbolEvent		paylineCallback;
		SECore.CSESymbolEvent		featureCallback;
	}
	
	public enum eSpinType
	{
		SpinType_Vertical,
		SpinType_Horizontal
	}
	
	public enum eSpinState
	{
		SpinState_Spin,
		SpinState_Bounce,
		SpinState_BounceBack
	}
	
	ReelElement[][]		Reels;
	
	float				SymbolHeight;
	float				SymbolWidth;
	
	Vector<Integer>		VisibleSymbols = new Vector<Integer>();
	
	SECore.CSEEvent				OnSpinEnd = null;
	SECore.CSEReelEvent			OnReelSpinEnd = null;
	SECore.CSEEvent				UpdatePaylines = null;
	
	PaylineInfo[]				PaylinesInfo = null;
	int							PaylineCount = 0;
	
	float[]						RemainingSpin;
	float[]						Offsets;
	eSpinState[]				SpinStates;
	int[]						StartSymbols;
	
	CSEAnimation[]				Symbols;
	int							SymbolCapacity;
	int							SymbolCount;
	SymbolInfo[]				SymbolData;
	
	int							ReelCount;
	int							ReelHeight;
	int							MaxVisible;
	
	eSpinType					SpinType;
	boolean						SpinStarted;
	
	int							MaxSize;
	
	int							PermanentSymbolCount;
	PermanentSymbol[]			PermanentSymbols;

	int appears[];
	int wilds[];

	/**
	 * Stops one reel at its current strip position without advancing StartSymbols. The spin-wide
	 * cleanup runs only when every reel has stopped. Unlike Terminate, this path does not check
	 * paylines or fire OnSpinEnd.
	 */
	public void Stop(int reelID)
	{
		int i;
		
		Offsets[reelID] = 0;
		RemainingSpin[reelID] = 0;
		
		if(OnReelSpinEnd != null)
			OnReelSpinEnd.Process(reelID);
		
		for(i = 0; i < ReelCount; i++)
			if(RemainingSpin[i] != 0)
				return;
		
		for(i = 0; i < PermanentSymbolCount; i++)
		{
			// Every reel has stopped, so each queued permanent symbol is written into its reel
			// strip. The row is the reel's StartSymbols plus the symbol's symbolID, wrapped by
			// ReelHeight. Adding ReelHeight first keeps the index non-negative when symbolID is
			// down to -ReelHeight.
			Reels[PermanentSymbols[i].reelID][(ReelHeight + StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
		}
		DeleteAllPermanentSymbols();
		
		SpinStarted = false;
	}
	
	public void Terminate()
	{
		Terminate(false);
	}
	
	public void Terminate(boolean bounce)
	{
		int i, p;
		boolean reelsSpinned;

		// Returns without firing OnSpinEnd. The reels still have a fractional distance left, and
		// the end events come from the normal stop path.
		if(bounce)
		{
			for(i = 0; i < ReelCount; i++)
			{
				if(RemainingSpin[i] != 0)
				{
					if(SpinStates[i] == eSpinState.SpinState_Spin)
						RemainingSpin[i] = SECore.FMOD(RemainingSpin[i], SymbolHeight);
				}
			}
			return;
		}
		reelsSpinned = false;
		
		for(i = 0; i < ReelCount; i++)
		{
			if(RemainingSpin[i] != 0)
			{
				if(SpinType == eSpinType.SpinType_Vertical)
					p = ((ReelHeight + (int)(RemainingSpin[i]) / (int)SymbolHeight)) % ReelHeight;
				else
					p = ((ReelHeight + (int)(RemainingSpin[i]) / (int)SymbolWidth)) % ReelHeight;
				
				StartSymbols[i] += p; 
				
				// StartSymbols can go negative after a negative spin amount, so it is wrapped up
				// into 0..ReelHeight-1 before the modulo.
				while(StartSymbols[i] < 0)
					StartSymbols[i] += ReelHeight;
				StartSymbols[i] %= ReelHeight;
				
				Offsets[i] = 0;
				RemainingSpin[i] = 0;
				
				if(OnReelSpinEnd != null)
					OnReelSpinEnd.Process(i);
				
				reelsSpinned = true;
			}
		}
		
		// OnSpinEnd and the payline check run only if at least one reel was still moving. Calling
		// this on stopped reels changes nothing.
		if(reelsSpinned)
		{
			SpinStarted = false;

			for(i = 0; i < PermanentSymbolCount; i++)
			{
				Reels[PermanentSymbols[i].reelID][(ReelHeight + StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
			}
			DeleteAllPermanentSymbols();
			
			// Paylines are evaluated after the permanent symbols are written, so the final strip
			// is what gets scored.
			CheckValidPaylines();
			if(OnSpinEnd != null)
				OnSpinEnd.Process();
		}
	}
	
	public void Terminate(int reelID, boolean bounce)
	{
		int i;
		
		if(RemainingSpin[reelID] == 0)
			return;
		
		if(bounce)
		{
			if(SpinStates[reelID] == eSpinState.SpinState_Spin)
				RemainingSpin[reelID] = SECore.FMOD(RemainingSpin[reelID], SymbolHeight);
			return;
		}
		
		if(SpinType == eSpinType.SpinType_Vertical)
			i = ((int)(RemainingSpin[reelID]) / (int)SymbolHeight) % ReelHeight;
		else
			i = ((int)(RemainingSpin[reelID]) / (int)SymbolWidth) % ReelHeight;
		
		StartSymbols[reelID] += i; 
		
		while(StartSymbols[reelID] < 0)
			StartSymbols[reelID] += ReelHeight;
		StartSymbols[reelID] %= ReelHeight;
		
		Offsets[reelID] = 0;
		RemainingSpin[reelID] = 0;
		
		if(OnReelSpinEnd != null)
			OnReelSpinEnd.Process(reelID);
		
		// The spin-end work below runs only once the last moving reel has stopped.
		for(i = 0; i < ReelCount; i++)
			if(RemainingSpin[i] != 0)
				return;
		
		for(i = 0; i < PermanentSymbolCount; i++)
		{
			Reels[PermanentSymbols[i].reelID][(ReelHeight + StartSymbols[PermanentSymbols[i].reelID] + PermanentSymbols[i].symbolID) % ReelHeight].SymbolID = PermanentSymbols[i].reelSymbol;
		}
		DeleteAllPermanentSymbols();
		
		SpinStarted = false;
		
		CheckValidPaylines();
		if(OnSpinEnd != null)
			OnSpinEnd.Process();
	}
	
	public float GetReelOffset(int reelID)
	{
		return reelID < ReelCount ? Offsets[reelID] : 0.0f;
	}
	
	public void Spin(int reelID, int spinValue)
	{
		int i, j;
		
		if(reelID >= ReelCount)
			return;
		
		for(i = 0; i < ReelCount; i++)
			for(j = 0; j < ReelHeight; j++)
			{
				// Symbol IDs outside 0..SymbolCount-1 are never animated, which keeps SymbolData
				// from being indexed out of range.
				Reels[i][j].Animated = (Reels[i][j].SymbolID < SymbolCount && Reels[i][j].SymbolID >= 0 ? SymbolData[Reels[i][j].SymbolID].SpinAnimated : false);
				
				Reels[i][j].FullBright = true;
				Reels[i][j].LoopAnimation = true;
				Reels[i][j].FrameID = 0;
				Reels[i][j].Graphic = null;
			}
		
		SpinStarted = true;
		
		// A reel still in its bounce phase has already stepped one symbol past its resting place,
		// so StartSymbols is moved back one position (+ReelHeight-1, mod ReelHeight) before the
		// new spin is added.
		if(SpinStates[reelID] == eSpinState.SpinState_Bounce && RemainingSpin[reelID] != 0)
		{
			StartSymbols[reelID] += (ReelHeight - 1);
			StartSymbols[reelID] %= ReelHeight;
		}
		
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			// The spin amount is added to any travel still remaining, so a reel that is already
			// spinning goes farther rather than restarting.
			RemainingSpin[reelID] += SymbolHeight * spinValue;
			SpinStates[reelID] = eSpinState.SpinState_Spin;
		}
		else
		{
			RemainingSpin[reelID] += SymbolWidth * spinValue;
			SpinStates[reelID] = eSpinState.SpinState_Spin;
		}
		
		// Starting a spin clears every payline's result, and the results stay cleared until the
		// reels stop and paylines are checked again.
		for(i = 0; i < PaylineCount; i++)
		{
			PaylinesInfo[i].Active = false;
			PaylinesInfo[i].PayAmount = 0.0f;
		}
	}
	
	/**
	 * Sets a fresh spin distance for the first min(reels, ReelCount, ammount.length) reels. Here
	 * the value replaces the remaining travel instead of adding to it. Reels past that count keep
	 * their current state.
	 */
	public void Spin(int reels, int... ammount)
	{
		int i, j;
		
		if(ReelCount <= 0)
			return;
		
		for(i = 0; i < ReelCount; i++)
			for(j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].Animated = (Reels[i][j].SymbolID < SymbolCount && Reels[i][j].SymbolID >= 0 ? SymbolData[Reels[i][j].SymbolID].SpinAnimated : false);
				
				Reels[i][j].FullBright = true;
				Reels[i][j].LoopAnimation = true;
				Reels[i][j].FrameID = 0;
				Reels[i][j].Graphic = null;
			}
		
		SpinStarted = true;
		
		j = 0;
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			for(int value : ammount)
			{
				if(j >= ReelCount)
					break;
				if(j >= reels)
					break;
				
				RemainingSpin[j] = value * SymbolHeight;
				SpinStates[j] = eSpinState.SpinState_Spin;
				j++;
			}
		}
		else
		{
			for(int value : ammount)
			{
				if(j >= ReelCount)
					break;
				if(j >= reels)
					break;
				
				RemainingSpin[j] = value * SymbolWidth;
				SpinStates[j] = eSpinState.SpinState_Spin;
				j++;
			}
		}
		
		for(i = 0; i < PaylineCount; i++)
		{
			PaylinesInfo[i].Active = false;
			PaylinesInfo[i].PayAmount = 0.0f;
		}
	}
	
	/**
	 * Changes the remaining travel in pixels, not symbols. The value can be negative.
	 */
	public void SpinAdjust(int reelID, float spinValue)
	{
		if(reelID >= ReelCount)
			return;
		
		RemainingSpin[reelID] += spinValue;
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, null, null, false, false, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, null, false, false, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, false, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, 1, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, symbolSize, null, 0.25f, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed)
	{
		return AddSymbol(graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, symbolSize, OnAnimationEnd, animationSpeed, false);
	}
	
	public int AddSymbol(CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed, boolean underlay)
	{
		int i;
		
		// Storage grows in steps of four. Every new slot gets its own SymbolInfo, and each
		// maxShows array is sized to the current ReelCount.
		if(SymbolCapacity == SymbolCount)
		{
			if(SymbolCount > 0)
			{
				SymbolCapacity += 4;
				CSEAnimation[] prevList = Symbols;
				SymbolInfo[] prevDataList = SymbolData;
				Symbols = new CSEAnimation[SymbolCapacity];
				SymbolData = new SymbolInfo[SymbolCapacity];
				System.arraycopy(prevList, 0, Symbols, 0, SymbolCount);
				System.arraycopy(prevDataList, 0, SymbolData, 0, SymbolCount);
				for(i = SymbolCount; i < SymbolCapacity; i++)
				{
					SymbolData[i] = new SymbolInfo();
					SymbolData[i].maxShows = new int[ReelCount];
				}
				
				prevList = null;
				prevDataList = null;
			}
			else
			{
				SymbolCapacity += 4;
				Symbols = new CSEAnimation[SymbolCapacity];
				SymbolData = new SymbolInfo[SymbolCapacity];
				for(i = 0; i < SymbolCapacity; i++)
				{
					SymbolData[i] = new SymbolInfo();
					SymbolData[i].maxShows = new int[ReelCount];
				}
			}
		}
		
		Symbols[SymbolCount] = new CSEAnimation();
		Symbols[SymbolCount].SetImage(graphic);
		Symbols[SymbolCount].SetPatternHeight(patternHeight);
		Symbols[SymbolCount].SetPatternWidth(patternWidth);
		for(i = 0; i < ReelCount; i++)
			SymbolData[SymbolCount].maxShows[i] = maxShows;
		SymbolData[SymbolCount].Scatter = scatter;
		SymbolData[SymbolCount].Wildcard = wildcard;
		SymbolData[SymbolCount].paylineCallback = paylineCallback;
		SymbolData[SymbolCount].featureCallback = featureCallback;
		// Size is at least 1, while MaxSize below takes the raw symbolSize. A size under 1
		// therefore never lowers MaxSize, because MaxSize is the larger of the two.
		SymbolData[SymbolCount].Size = Math.max(symbolSize, 1);
		SymbolData[SymbolCount].OnAnimationEnd = OnAnimationEnd;
		SymbolData[SymbolCount].AnimationSpeed = animationSpeed;
		SymbolData[SymbolCount].SpinAnimated = false;
		SymbolData[SymbolCount].Underlay = underlay;
		
		SymbolCount++;
		
		MaxSize = Math.max(MaxSize, symbolSize);
		
		// appears and wilds depend on the symbol set, so they are cleared whenever symbols are
		// added or removed.
		appears = null;
		wilds = null;
		
		return SymbolCount - 1;
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, null, false, false, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, false, false, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, false, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, 1, null, 0.25f, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed)
	{
		SetSymbol(symbolID, graphic, patternWidth, patternHeight, maxShows, paylineCallback, featureCallback, scatter, wildcard, symbolSize, OnAnimationEnd, animationSpeed, false, false);
	}
	
	public void SetSymbol(int symbolID, CSETexture graphic, int patternWidth, int patternHeight, int maxShows, SECore.CSESymbolEvent paylineCallback, SECore.CSESymbolEvent featureCallback, boolean scatter, boolean wildcard, int symbolSize, SECore.CSEAnimationEvent OnAnimationEnd, float animationSpeed, boolean underlay, boolean resetBounds)
	{
		int j;
		
		// Only the upper bound is checked. A negative symbolID is not rejected here.
		if(symbolID >= SymbolCount)
			return;
		
		if(resetBounds)
			Symbols[symbolID].SetUsedArea(0, 0, 0, 0);
		Symbols[symbolID].SetImage(graphic);
		Symbols[symbolID].SetPatternHeight(patternHeight);
		Symbols[symbolID].SetPatternWidth(patternWidth);
		for(j = 0; j < ReelCount; j++)
			SymbolData[symbolID].maxShows[j] = maxShows;
		SymbolData[symbolID].Scatter = scatter;
		SymbolData[symbolID].Wildcard = wildcard;
		SymbolData[symbolID].paylineCallback = paylineCallback;
		SymbolData[symbolID].featureCallback = featureCallback;
		SymbolData[symbolID].Size = Math.max(symbolSize, 1);
		SymbolData[symbolID].OnAnimationEnd = OnAnimationEnd;
		SymbolData[symbolID].AnimationSpeed = animationSpeed;
		SymbolData[symbolID].SpinAnimated = false;
		SymbolData[symbolID].Underlay = underlay;
		
		// MaxSize only grows here. Shrinking a symbol's size leaves MaxSize where it was until
		// RemoveSymbol recomputes it.
		MaxSize = Math.max(MaxSize, symbolSize);
	}
	
	public void RemoveSymbol(int symbolID)
	{
		int j;
		if(symbolID >= SymbolCount)
			return;
		
		Symbols[symbolID] = null;
		// The removed symbol's maxShows array is kept and reused for the freed slot, so that slot
		// still has a per-reel array after the shift.
		int[] tempShows = (int[])SymbolData[symbolID].maxShows;

		// Later symbols shift down one place, so every symbol ID above symbolID drops by one. Reel
		// strips that still hold the old IDs are not renumbered.
		for(j = symbolID + 1; j < SymbolCount; j++)
		{
			Symbols[j-1] = Symbols[j];
			SymbolData[j-1] = SymbolData[j];
		}
		
		SymbolCount--;
		// MaxSize is rebuilt from the remaining symbols with 1 as its floor. If no symbols are
		// left it is 1.
		MaxSize = 1;
		for(j = 0; j < SymbolCount; j++)
			MaxSize = Math.max(MaxSize, SymbolData[j].Size);
		
		// The freed slot gets its own info object so it does not share the last symbol's data
		Symbols[j] = null;
		SymbolData[j] = new SymbolInfo();
		SymbolData[j].maxShows = tempShows;
		
		appears = null;
		wilds = null;
	}
	
	public void SetSymbolSpinAnimated(int symbolID)
	{
		SetSymbolSpinAnimated(symbolID, true);
	}
	
	public void SetSymbolSpinAnimated(int symbolID, boolean enable)
	{
		if(symbolID < SymbolCount)
			SymbolData[symbolID].SpinAnimated = enable;
	}
	
	public void SetSymbolBounds(int symbolID)
	{
		SetSymbolBounds(symbolID, 0, 0, 0, 0);
	}
	
	public void SetSymbolBounds(int symbolID, float left, float top, float width, float height)
	{
		if(symbolID < SymbolCount)
			Symbols[symbolID].SetUsedArea((int)left, (int)top, (int)width, (int)height);
	}
	
	public void SetSpinType(eSpinType newSpinType)
	{
		SpinType = newSpinType;
		// The reel axis divides the bounds by ReelCount and the visible axis divides by
		// MaxVisible. Example: vertical, 500 px wide and 5 reels gives SymbolWidth 100.
		if(SpinType == eSpinType.SpinType_Vertical)
		{
			if(ReelCount > 0)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / ReelCount;
			if(VisibleSymbols.size() > 0 && MaxVisible > 0)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / MaxVisible;
		}
		else
		{
			if(VisibleSymbols.size() > 0 && MaxVisible > 0)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / MaxVisible;
			if(ReelCount > 0)
				SymbolHeight = (float)UpdatedBounds.GetHeight() / ReelCount;
		}
	}
	
	public void SetReelCount(int newReelCount)
	{
		int i, j;
		
		// Bounds are refreshed first because the symbol size below is taken from UpdatedBounds.
		UpdateBounds();
		
		if(ReelCount > 0)
		{
			Reels = null;
			RemainingSpin = null;
			StartSymbols = null;
			Offsets = null;
			SpinStates = null;
			
			appears = null;
			wilds = null;
		}
		
		// When reels are added, each symbol's maxShows array is widened and the new reels copy the
		// last existing reel's limit. When reels are removed the arrays keep their old length.
		if(ReelCount > 0 && newReelCount > ReelCount)
		{
			for(i = 0; i < SymbolCapacity; i++)
			{
				int[] tempShows = SymbolData[i].maxShows;
				SymbolData[i].maxShows = new int[newReelCount];
				System.arraycopy(tempShows, 0, SymbolData[i].maxShows, 0, ReelCount);
				for(j = ReelCount; j < newReelCount; j++)
					SymbolData[i].maxShows[j] = SymbolData[i].maxShows[ReelCount - 1];
			}
		}
		
		ReelCount = newReelCount;
		// All per-reel state is rebuilt, so every reel restarts at offset 0, strip position 0, and
		// with no remaining spin.
		Reels = new ReelElement[ReelCount][];
		RemainingSpin = new float[ReelCount];
		Offsets = new float[ReelCount];
		StartSymbols = new int[ReelCount];
		SpinStates = new eSpinState[ReelCount];
		
		// Reel strips are allocated only once ReelHeight is known. Until then, Reels holds null
		// entries.
		if(ReelHeight > 0)
		{
			for(i = 0; i < ReelCount; i++)
			{
				Reels[i] = new ReelElement[ReelHeight];
				for(j = 0; j < ReelHeight; j++)
					Reels[i][j] = new ReelElement();
			}
		}
		
		if(ReelCount > 0)
		{
			if(SpinType == eSpinType.SpinType_Vertical)
				SymbolWidth = (float)UpdatedBounds.GetWidth() / ReelCount;
			else
				SymbolHeight = (float)UpdatedBounds.GetHeight() / ReelCount;
		}
		
		// Paylines are cleared and rebuilt through the callback, since the old ones may refer to
		// reels that no longer exist.
		if(UpdatePaylines != null)
		{
			ClearPaylines();
			UpdatePaylines.Process();
		}
	}
}
