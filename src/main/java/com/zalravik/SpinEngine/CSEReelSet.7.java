package com.zalravik.SpinEngine;
import java.util.Vector;

public class CSEReelSet extends CSEWindow
{
	public static enum PaylineOrder
	{
	    Payline_LeftToRight,
	    Payline_RightToLeft,
	    Payline_BothWays
	}
	
	
	// Structure of a payline element
	
	public static class PaylineElement
	{
		// Appearances in consecutive ordering.
		int Appearences;
		
		// Order type.
		PaylineOrder Order;
		
		// Position on the payline.
		int Position;
		
		// Symbol ID that is on the payline.
		int SymbolID;
	}
	
	
	// Structure of a single payline.
	
	public static class PaylineInfo
	{
		// Calculated payout amount for this payline.
		public float PayAmount;
		
		// Flag saying if this line found a valid symbol combination.
		public boolean Active;
		
		// Number of wildcards active on this payline.
		public int Wildcards;
		
		// Paylines internal ID.
		public int ID;
		
		// Paylines processing order flags.
		public PaylineOrder Order;
	}
	
	
	// Calculates payout with a given symbol (checks if there is something else and initiates a chain!) -
	// this function requires payline count to be set to 0!
	
	public void CheckElementPayout(int symbolID,
									 int symbolColl,
									 boolean isWildcard,
									 int paylineData)
	{
		// Stops recursion one reel past the last; a chain that reaches here is paid by the caller
		// through CalculatePayout.
		if(symbolColl >= ReelCount)
			return;
		
		
		if(isWildcard)
		{
			boolean didItMatch = false;
			
			for(int i = 0; i < VisibleSymbols.get(symbolColl); i++)
			{
				// Same wrap rule as the fixed paylines: visible position i counted from
				// StartSymbols on this reel.
				int sID = (ReelHeight + StartSymbols[symbolColl] + i) % ReelHeight;
				
				int currentSymbol = Reels[symbolColl][sID].SymbolID;
				
				// Scatters never take part in a line chain; they are paid separately after all
				// paylines are checked.
				if(SymbolData[currentSymbol].Scatter)
					continue;
				
				// Payline continues.
				didItMatch = true;
				
				// A wildcard adopts every non-scatter symbol below it, so each visible symbol
				// starts its own branch; on the last reel the branch is paid directly.
				if(symbolColl + 1 < ReelCount)
				{
					CheckElementPayout(currentSymbol,
									   symbolColl + 1,
									   SymbolData[currentSymbol].Wildcard,
									   ConstructPayline(paylineData, i));
				}
				else
					CalculatePayout(ConstructPayline(paylineData, i));
			}
			
			// Terminate the payline here, store the payout.
			if(!didItMatch)
				CalculatePayout(paylineData);
		}
		else
		{
			Vector<Integer> paylines = new Vector<Integer>();
			
			paylines.add(paylineData);
			
			for(int i = symbolColl; i < ReelCount; i++)
			{
				// appears and wilds are filled by CheckValidPaylines before this runs, so a reel
				// with neither the symbol nor a wildcard ends every branch at once.
				if(appears[(i * SymbolCount) + symbolID] == 0 &&
					wilds[i] == 0)
					break;
				
				
				Vector<Integer> newpaylines = new Vector<Integer>();
				
				// Every matching position multiplies the branches: two matches on a reel double
				// the payline list.
				for(int j = 0; j < VisibleSymbols.get(i); j++)
				{
					int sID = (ReelHeight + StartSymbols[i] + j) % ReelHeight;
					
					int currentSymbol = Reels[i][sID].SymbolID;
					
					if(SymbolData[currentSymbol].Scatter)
						continue;
					
					// Current symbolID matches?
					if(currentSymbol == symbolID || SymbolData[currentSymbol].Wildcard)
					{
						// Yes, generate next payline ID's and branch them.
						for(int pl = 0; pl < paylines.size(); pl++)
						{
							newpaylines.add(ConstructPayline(paylines.get(pl), j));
						}
					}
				}
				
				// Swap containers.
				paylines = newpaylines;
			}
			
			// Calculate payout for every payline collected.
			for(int i = 0; i < paylines.size(); i++)
			{
				CalculatePayout(paylines.get(i));
			}
		}
	}
	
	
	// Checks all valid paylines in the window at current position.
	
	public void CheckValidPaylines()
	{
		// Clean up old data.
		for(int reel = 0; reel < ReelCount; reel++)
		{
			for(int symbol = 0; symbol < ReelHeight; symbol++)
			{
				Reels[reel][symbol].validPaylinesCount = 0;
			}
		}
		
		for(int symbol = 0; symbol < SymbolCount; symbol++)
		{
			SymbolData[symbol].Pays = 0.0f;
		}
		
		// PaylineCount of 0 selects the dynamic mode where every combination of visible positions
		// across the reels counts as a line, built by ConstructPayline.
		if(PaylineCount == 0)
		{
			if(appears == null)
				appears = new int[ReelCount * SymbolCount];
			
			if(wilds == null)
				wilds = new int[ReelCount];
			
			// Dynamic line results are rebuilt from nothing each call, so earlier spins leave no
			// entries.
			dynamicPaylineInfo.clear();
			
			for(int reel = 0; reel < ReelCount; reel++)
			{
				int wildsOnLine = 0;
				
				for(int i = 0; i < SymbolCount; i++)
				{
					appears[(reel * SymbolCount) + i] = 0;
				}
				
				for(int pos = 0; pos < VisibleSymbols.get(reel); pos++)
				{
					int sID = (ReelHeight + StartSymbols[reel] + pos) % ReelHeight;
					
					int currentSymbol = Reels[reel][sID].SymbolID;
					
					if(SymbolData[currentSymbol].Scatter)
						continue;
					
					if(SymbolData[currentSymbol].Wildcard)
						wildsOnLine++;
					
					appears[(reel * SymbolCount) + currentSymbol]++;
				}
				
				wilds[reel] = wildsOnLine;
			}
			
			// The first reel seeds every chain; CheckElementPayout carries it on from reel 1.
			for(int pos = 0; pos < VisibleSymbols.get(0); pos++)
			{
				int sID = (ReelHeight + StartSymbols[0] + pos) % ReelHeight;
				
				int currentSymbol = Reels[0][sID].SymbolID;
				
				if(SymbolData[currentSymbol].Scatter)
					continue;
				
				CheckElementPayout(currentSymbol,
									1,
									SymbolData[currentSymbol].Wildcard,
									ConstructPayline(0, pos));
			}
		}
		
		for(int i = 0; i < PaylineCount; i++)
		{
			// Clean up old payline data.
			PaylinesInfo[i].PayAmount = 0.0f;
			PaylinesInfo[i].Wildcards = 0;
			
			int paylineElements = 0;
			// Stays 0 during the left-to-right pass, so the first symbol there always starts a new
			// element.
			int startPaylineElements = 0;
			
			// Left to right first.
			if(PaylinesInfo[i].Order ==
					PaylineOrder.Payline_LeftToRight ||
						PaylinesInfo[i].Order ==
							PaylineOrder.Payline_BothWays)
				for(int sColl = 0; sColl < ReelCount; sColl++)
				{
					// Paylines entries are 1-based cell numbers counted across the reels row by
					// row: (n-1) % ReelCount is the reel, (n-1) / ReelCount is the row counted up
					// from the bottom visible symbol. With 5 reels, 7 maps to reel 1, row 1.
					int pcol = (Paylines[i][sColl] - 1) % ReelCount;
					
					// Obtain symbol index for the current payline position.						
					int sLine = (VisibleSymbols.get(pcol) -
								(((Paylines[i][sColl] - 1) / ReelCount) + 1));
					
					// Wrap to an index on the reel.
					int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
					
					int currentSymbol = Reels[pcol][sID].SymbolID;
					
					// Does it end here for some reason?
					if(currentSymbol >= SymbolCount || SymbolData[currentSymbol].Scatter)
						break;
					else
					{
						// Otherwise add to the chain - check if it fits first though!
						if(paylineElements > startPaylineElements)
						{
							// Regular symbols.
							if(currentSymbol == CurrentPayline[paylineElements - 1].SymbolID)
							{
								// Yes, it matches! Increase the counter.
								CurrentPayline[paylineElements - 1].Appearences++;
								// Position keeps the last reel index reached so the highlighting
								// pass knows where the winning run ends.
								CurrentPayline[paylineElements - 1].Position = sColl;
							}
							else
							{
								// Is the previous one a wildcard?
								if(SymbolData[CurrentPayline[paylineElements - 1].SymbolID].Wildcard)
								{
									// Yes, start a new element with this symbol.
									CurrentPayline[paylineElements].SymbolID = currentSymbol;
									
									// Increase appearance counter.
									CurrentPayline[paylineElements].Appearences =
											CurrentPayline[paylineElements - 1].Appearences + 1;
									
									// Set directions.
									CurrentPayline[paylineElements].Order = PaylineOrder.Payline_LeftToRight;
									
									// Set position on the line.
									CurrentPayline[paylineElements].Position = sColl;
									
									// Eventually, increase the element counter.
									paylineElements++;
								}
								else
								{
									if(SymbolData[currentSymbol].Wildcard)
									{
										// A wildcard extends the current non-wild run without
										// starting a new element.
										CurrentPayline[paylineElements - 1].Appearences++;
										
										// Set position on the line.
										CurrentPayline[paylineElements - 1].Position = sColl;
									}
									else
										// No, it breaks the flow - stop here.
										break;
								}
							}
						}
						else
						{
							// First one - set the symbol ID.
							CurrentPayline[paylineElements].SymbolID = currentSymbol;
							
							// This one is the first time we encountered it, set the appearance
							// counter to 1.
							CurrentPayline[paylineElements].Appearences = 1;
							
							// Set the processing order to Left->right.
							CurrentPayline[paylineElements].Order = PaylineOrder.Payline_LeftToRight;
							
							// Set position on the line.
							CurrentPayline[paylineElements].Position = sColl;
							
							// One symbol added - increase counter.
							paylineElements++;						
						}
					}
				}
			
			// Right-to-left elements are stored after the left-to-right ones in the same
			// CurrentPayline array, so the first right-to-left symbol always starts fresh.
			startPaylineElements = paylineElements;
			
			// Then right to left processing.
			if(PaylinesInfo[i].Order ==
					PaylineOrder.Payline_RightToLeft ||
					PaylinesInfo[i].Order ==
					PaylineOrder.Payline_BothWays)
				for(int sColl = (ReelCount - 1); sColl >= 0; sColl--)
				{
					int pcol = ((Paylines[i][sColl] - 1) % ReelCount);
					
					// Obtain symbol index for the current payline position.
					int sLine = (VisibleSymbols.get(pcol) -
							(((Paylines[i][sColl] - 1) / ReelCount) + 1));
					
					// Wrap to an index on the reel.
					int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
					
					int currentSymbol = Reels[pcol][sID].SymbolID;
					
					// Does it end here for some reason?
					if(currentSymbol >= SymbolCount || SymbolData[currentSymbol].Scatter)
						break;
					else
					{
						// Otherwise add to the chain - check if it fits first though!
						if(paylineElements > startPaylineElements)
						{
							// Regular symbols.
							if(currentSymbol == CurrentPayline[paylineElements - 1].SymbolID)
							{
								// Yes, it matches! Increase the counter.
								CurrentPayline[paylineElements - 1].Appearences++;
								CurrentPayline[paylineElements - 1].Position = sColl;
							}
							else
							{
								// Is the previous one a wildcard?
								if(SymbolData[CurrentPayline[paylineElements - 1].SymbolID].Wildcard)
								{
									// Yes, start a new element with this symbol.
									CurrentPayline[paylineElements].SymbolID = currentSymbol;
									
									// Increase appearance counter.
									CurrentPayline[paylineElements].Appearences =
											CurrentPayline[paylineElements - 1].Appearences + 1;
									
									// Set directions.
									CurrentPayline[paylineElements].Order = PaylineOrder.Payline_RightToLeft;
									
									// Set position on the line.
									CurrentPayline[paylineElements].Position = sColl;
									
									// Eventually, increase the element counter.
									paylineElements++;
								}
								else
								{
									if(SymbolData[currentSymbol].Wildcard)
									{
										CurrentPayline[paylineElements - 1].Appearences++;
										
										// Set position on the line.
										CurrentPayline[paylineElements - 1].Position = sColl;
									}
									else
										// No, it breaks the flow - stop here.
										break;
								}
							}
						}
						else
						{
							// First one - set the symbol ID.
							CurrentPayline[paylineElements].SymbolID = currentSymbol;
							
							// This one is the first time we encountered it, set the appearance
							// counter to 1.
							CurrentPayline[paylineElements].Appearences = 1;
							
							// Set the processing order to right->Left.
							CurrentPayline[paylineElements].Order = PaylineOrder.Payline_RightToLeft;
							
							// Set position on the line.
							CurrentPayline[paylineElements].Position = sColl;
							
							// One symbol added - increase counter.
							paylineElements++;						
						}
					}
				}
			
			if(paylineElements != 0)
			{
				// Stays -1 when no callback accepted any element, which leaves the line inactive.
				int bestMultiIndex = -1;
				
				for(int pl = 0; pl < paylineElements; pl++)
				{
					int symbolID = CurrentPayline[pl].SymbolID;
					
					// Calculate payline value.
					if(SymbolData[symbolID].paylineCallback != null)
					{
						// Reset before each callback so an amount left from the previous element
						// cannot be compared again.
						payAmount.value = 0.0f;
						
						if(SymbolData[symbolID].paylineCallback.Process(
							CurrentPayline[pl].Appearences,
							payAmount) &&
								payAmount.value > PaylinesInfo[i].PayAmount)
						{
							PaylinesInfo[i].PayAmount = payAmount.value;
							bestMultiIndex = pl;
						}
					}
					
					// Next, try the feature callback.
					if(SymbolData[symbolID].featureCallback != null)
					{
						payAmount.value = 0.0f;
						
						if(SymbolData[symbolID].featureCallback.Process(
							CurrentPayline[pl].Appearences,
							payAmount) &&
								payAmount.value > PaylinesInfo[i].PayAmount)
						{
							PaylinesInfo[i].PayAmount = payAmount.value;
							bestMultiIndex = pl;
						}
					}
				}
				
				if(bestMultiIndex != -1)
				{
					// Multiplier found, validate the payline.
					PaylinesInfo[i].Active = true;
					
					// Go through all symbols until we hit position of the pattern that was found
					// or a different symbol.
					if(CurrentPayline[bestMultiIndex].Order == PaylineOrder.Payline_LeftToRight)
					{
						int symbolID = CurrentPayline[bestMultiIndex].SymbolID;
						
						// Walks only up to the winning element's last position, stopping early at
						// the first symbol that is neither the winning one nor a wildcard.
						for(int sColl = 0; sColl <= CurrentPayline[bestMultiIndex].Position; sColl++)
						{
							int pcol = (Paylines[i][sColl] - 1) % ReelCount;
							
							// Obtain symbol index for the current payline position.
							int sLine = (VisibleSymbols.get(pcol) -
									(((Paylines[i][sColl] - 1) / ReelCount) + 1));
							
							// Wrap to an index on the reel.
							int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
							
							int currentSymbol = Reels[pcol][sID].SymbolID;
							
							if(currentSymbol != symbolID &&
								!SymbolData[currentSymbol].Wildcard)
								break;
							else if(SymbolData[currentSymbol].Wildcard)
								PaylinesInfo[i].Wildcards++;
							
							// Records this line on each covered symbol so AnimatePayline and
							// StopPaylineAnimation can find it later.
							AddValidPaylineToSymbol(pcol, sID, i);
						}
					}
					else
					{
						int symbolID = CurrentPayline[bestMultiIndex].SymbolID;
						
						for(int sColl = (ReelCount - 1); sColl >= CurrentPayline[bestMultiIndex].Position; sColl--)
						{
							int pcol = ((Paylines[i][sColl] - 1) % ReelCount);
							
							// Obtain symbol index for the current payline position.
							int sLine = (VisibleSymbols.get(pcol) -
									(((Paylines[i][sColl] - 1) / ReelCount) + 1));
							
							// Wrap to an index on the reel.
							int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
							
							int currentSymbol = Reels[pcol][sID].SymbolID;
							
							if(currentSymbol != symbolID &&
								!SymbolData[currentSymbol].Wildcard)
								break;
							else if(SymbolData[currentSymbol].Wildcard)
								PaylinesInfo[i].Wildcards++;
							
							AddValidPaylineToSymbol(pcol, sID, i);
						}
					}
				}
			}
		}
		
		// Calculate scatter symbols payout, if any.
		int paylineElements = 0;
		
		for(int i = 0; i < ReelCount; i++)
		{
			// Adding ReelHeight before the modulo keeps the start index non-negative.
			int busy = (StartSymbols[i] + ReelHeight) % ReelHeight;
			
			for(int j = 0; j < VisibleSymbols.get(i); j++)
			{
				int symbolID = Reels[i][busy].SymbolID;
				
				// We've got a scatter symbol, increase the appearance counter.
				if(SymbolData[symbolID].Scatter)
				{
					// Go through all symbols collected so far and see if there's a match,
					// increase its appearances eventually.
					boolean symbolExists = false;
					
					// Scatters are counted over the whole window, not along lines, and grouped by
					// symbol ID.
					for(int k = 0; k < paylineElements; k++)
					{
						if(symbolID == CurrentPayline[k].SymbolID)
						{
							// Yes, we've got a repeated symbol, increase appearance count.
							CurrentPayline[k].Appearences++;
							
							symbolExists = true;
							break;
						}
					}
					
					if(!symbolExists)
					{
						// No repetitions for this symbol, add it to the list.
						CurrentPayline[paylineElements].Appearences = 1;
						CurrentPayline[paylineElements].SymbolID = symbolID;
						paylineElements++;
					}
				}
				
				busy++;
				
				// Modulo the busy counter to prevent buffer overrun.
				busy %= ReelHeight;
			}
		}
		
		// Go through the collected scatter symbols data and calculate payout,
		// if any.
		for(int pl = 0; pl < paylineElements; pl++)
		{
			int symbolID = CurrentPayline[pl].SymbolID;
			
			// Reset payout to 0.
			SymbolData[symbolID].Pays = 0.0f;
			
			// Calculate payline value.
			if(SymbolData[symbolID].paylineCallback != null ||
					SymbolData[symbolID].featureCallback != null)
			{
				// Both callbacks share payAmount, so the feature callback sees or overwrites what
				// the payline callback wrote; the stored Pays is whatever it holds afterward.
				payAmount.value = 0.0f;
				
				boolean shouldAnimate = false;
						
						if(SymbolData[symbolID].paylineCallback != null)
						{
							if(SymbolData[symbolID].paylineCallback.Process(
									CurrentPayline[pl].Appearences,
									payAmount) || shouldAnimate)
								shouldAnimate = true;
						}
						
						if(SymbolData[symbolID].featureCallback != null)
						{
							if(SymbolData[symbolID].featureCallback.Process(
								CurrentPayline[pl].Appearences,
								payAmount) || shouldAnimate)
								shouldAnimate = true;
						}
						
						
						// If any of the callbacks said that this combination should be animated,
						// do it.
						if(shouldAnimate)
						{
							// Only scatters that a callback accepted get a stored pay amount and
							// are animated.
							SymbolData[symbolID].Pays = payAmount.value;
							
							// Go through the reels again and animate all symbols with
							// the ID found.
							for(int i = 0; i < ReelCount; i++)
							{
								// Initialize the starting element for this reel.
								int busy = (StartSymbols[i]+ ReelHeight) % ReelHeight;
								
								for(int j = 0; j < VisibleSymbols.get(i); j++)
								{
									if(Reels[i][busy].SymbolID == symbolID)
									{
										Reels[i][busy].Animated = true;
										Reels[i][busy].AnimationDirection = 1.0f;
									}
									
									busy++;
									
									// Modulo the busy counter to prevent buffer overrun.
									busy %= ReelHeight;
								}
							}
						}
					}
		}
	}
	
	// Adds valid payline index to specified symbol on reel set.
	
	private void AddValidPaylineToSymbol(int symbolColl,
										 int symbolRow,
										 int paylineID)
	{
		// Grows in steps of 4 so a symbol on many lines keeps a list that only reallocates now and
		// then; the count is set back to 0 at the start of each check.
		if(Reels[symbolColl][symbolRow].validPaylinesCount ==
				Reels[symbolColl][symbolRow].validPaylinesCapacity)
		{
			// Grow the validPaylines array.
			if(Reels[symbolColl][symbolRow].validPaylinesCapacity == 0)
			{
				Reels[symbolColl][symbolRow].validPaylinesCapacity = 4;
				Reels[symbolColl][symbolRow].validPaylines = new int[4];
			}
			else
			{
				int[] prevList = Reels[symbolColl][symbolRow].validPaylines;
				
				Reels[symbolColl][symbolRow].validPaylinesCapacity += 4;
				Reels[symbolColl][symbolRow].validPaylines = new int[Reels[symbolColl][symbolRow].validPaylinesCapacity];
				
				// Only the used part of the old list is copied; the rest of the new array is
				// filled as lines are added.
				System.arraycopy(  prevList
								 , 0
								 , Reels[symbolColl][symbolRow].validPaylines
								 , 0
								 , Reels[symbolColl][symbolRow].validPaylinesCount);
			}
		}
		
		Reels[symbolColl][symbolRow].validPaylines[Reels[symbolColl][symbolRow].validPaylinesCount] = paylineID;
		
		Reels[symbolColl][symbolRow].validPaylinesCount++;
	}
	
	// Returns information about a given payline, or null if it is out of range.
	
	public PaylineInfo GetPaylineInfo(int index)
	{
		PaylineInfo result = null;
		
		// In dynamic mode the ID and Order fields are not copied into the result.
		if(PaylineCount == 0)
		{
			if(index < dynamicPaylineInfo.size())
			{
				result = new PaylineInfo();
				
				result.Active = dynamicPaylineInfo.get(index).Active;
				result.PayAmount = dynamicPaylineInfo.get(index).PayAmount;
				result.Wildcards = dynamicPaylineInfo.get(index).Wildcards;
			}
		}
		else if(index < PaylineCount)
		{
			result = new PaylineInfo();
			
			result.Active = PaylinesInfo[index].Active;
			result.PayAmount = PaylinesInfo[index].PayAmount;
			result.Wildcards = PaylinesInfo[index].Wildcards;
		}
		
		return result;
	}
	
	
	// Returns payout amount for a given symbol (if animated, or 0).
	
	public float GetSymbolPayInfo(int symbolID)
	{		
		if(symbolID < SymbolCount)
			return SymbolData[symbolID].Pays;
		
		return 0.0f;
	}
	
	// Sets payline to be highlighted.
	
	public void HighlightPayline(int index)
	{
		// Only fixed paylines can be highlighted; in dynamic mode PaylineCount is 0 and the call
		// does nothing.
		if(index >= PaylineCount)
			return;
		
		// Reset highlighting and animation on all symbols.
		for(int i = 0; i < ReelCount; i++)
		{
			for(int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = false;
				Reels[i][j].Animated = false;
				Reels[i][j].FrameID = 0.0f;
			}
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int pcol = (Paylines[index][i] - 1) % ReelCount;
			
			// Obtain symbol index for the current payline position.							
			int sLine = (VisibleSymbols.get(pcol) -
					(((Paylines[index][i] - 1) / ReelCount) + 1));
			
			// Wrap to an index on the reel.
			int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
			
			// Step back to the nearest shown symbol.
			while(!Reels[pcol][sID].ShowIt)
				sID = (ReelHeight + sID - 1) %  ReelHeight;
			
			// Full brightness.
			Reels[pcol][sID].FullBright = true;
		}
	}
	
	// Stops payline animation.
	
	public void StopPaylineAnimation(int index)
	{
		if(PaylineCount == 0)
		{
			if(index >= dynamicPaylineInfo.size())
				return;
		}
		else if(index >= PaylineCount)
			return;
		
		if(PaylineCount == 0)
		{
			Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(index).ID);
			
			for(int i = 0; i < payline.size(); i++)
			{
				// The decoded list is read with the last reel first, so element i belongs to reel
				// size - i - 1.
				int pcol = payline.size() - i - 1;
				
				// Obtain symbol index for the current payline position.							
				int sLine = payline.get(i);
				
				// Wrap to an index on the reel.
				int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
				
				// Step back to the nearest shown symbol.
				while(!Reels[pcol][sID].ShowIt)
					sID = (ReelHeight + sID - 1) %  ReelHeight;
				
				Reels[pcol][sID].Animated = false;
				Reels[pcol][sID].FullBright = false;
				Reels[pcol][sID].AnimationDirection = 1.0f;
				Reels[pcol][sID].FrameID = 0.0f;
			}
			
			return;
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int pcol = (Paylines[index][i] - 1) % ReelCount;
			
			// Obtain symbol index for the current payline position.							
			int sLine = (VisibleSymbols.get(pcol) -
					(((Paylines[index][i] - 1) / ReelCount) + 1));
			
			// Wrap to an index on the reel.
			int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
			
			// Only symbols that actually joined this winning line are changed, so a line that
			// ended early leaves the rest of the reels alone.
			for(int j = 0; j < Reels[pcol][sID].validPaylinesCount; j++)
			{
				if(Reels[pcol][sID].validPaylines[j] == index)
				{
					// Step back to the nearest shown symbol.
					while(!Reels[pcol][sID].ShowIt)
						sID = (ReelHeight + sID - 1) %  ReelHeight;
					
					Reels[pcol][sID].Animated = false;
					Reels[pcol][sID].FullBright = false;
					Reels[pcol][sID].AnimationDirection = 1.0f;
					Reels[pcol][sID].FrameID = 0.0f;
					
					break;
				}
			}
		}
	}
	
	// Sets payline to be animated.
	
	public void AnimatePayline(int index)
	{
		if(PaylineCount == 0)
		{
			if(index >= dynamicPaylineInfo.size())
				return;
		}
		else if(index >= PaylineCount)
			return;
		
		for(int i = 0; i < ReelCount; i++)
		{
			for(int j = 0; j < ReelHeight; j++)
			{
				Reels[i][j].FullBright = false;
			}
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int busy = (StartSymbols[i] + ReelHeight) % ReelHeight;
			
			for(int j = 0; j < VisibleSymbols.get(i); j++)
			{
				// Non-scatter animations are cleared so only the chosen line animates; scatters
				// keep their state and stay bright if already animated.
				if(SymbolData[Reels[i][busy].SymbolID].Scatter == false)
					Reels[i][busy].Animated = false;
				else
				{
					if(Reels[i][busy].Animated)
						Reels[i][busy].FullBright = true;
				}
				
				busy++;
				
				// Modulo the busy counter to prevent buffer overrun.
				busy %= ReelHeight;
			}
		}
		
		if(PaylineCount == 0)
		{
			Vector<Integer> payline = DecodePayline(dynamicPaylineInfo.get(index).ID);
			
			for(int i = 0; i < payline.size(); i++)
			{
				int pcol = payline.size() - i - 1;
				
				// Obtain symbol index for the current payline position.							
				int sLine = payline.get(i);
				
				// Wrap to an index on the reel.
				int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
				
				// Step back to the nearest shown symbol.
				while(!Reels[pcol][sID].ShowIt)
					sID = (ReelHeight + sID - 1) %  ReelHeight;
				
				Reels[pcol][sID].Animated = true;
				Reels[pcol][sID].FullBright = true;
				Reels[pcol][sID].AnimationDirection = 1.0f;
				Reels[pcol][sID].FrameID = 0.0f;
			}
			
			return;
		}
		
		for(int i = 0; i < ReelCount; i++)
		{
			int pcol = (Paylines[index][i] - 1) % ReelCount;
			
			// Obtain symbol index for the current payline position.							
			int sLine = (VisibleSymbols.get(pcol) -
					(((Paylines[index][i] - 1) / ReelCount) + 1));
			
			// Wrap to an index on the reel.
			int sID = (ReelHeight + StartSymbols[pcol] + sLine) % ReelHeight;
			
			for(int j = 0; j < Reels[pcol][sID].validPaylinesCount; j++)
			{
				if(Reels[pcol][sID].validPaylines[j] == index)
				{
					// Step back to the nearest shown symbol.
					while(!Reels[pcol][sID].ShowIt)
						sID = (ReelHeight + sID - 1) %  ReelHeight;
					
					Reels[pcol][sID].Animated = true;
					Reels[pcol][sID].FullBright = true;
					Reels[pcol][sID].AnimationDirection = 1.0f;
					Reels[pcol][sID].FrameID = 0.0f;
					
					break;
				}
			}
		}
	}
	
	// Returns payline count that can be seen on the window at this time.
	
	public int GetPaylineCount()
	{
		int result;
		
		if(PaylineCount != 0)
			result = PaylineCount;
		else
		{
			// In dynamic mode the line count is the product of the visible symbols per reel: 3
			// visible on each of 5 reels gives 243.
			result = 1;
			
			for(int i = 0; i < ReelCount; i++)
			{
				result *= VisibleSymbols.get(i);
			}
		}
		
		return result;
	}
	
	Vector<PaylineInfo> dynamicPaylineInfo = new Vector<PaylineInfo>();
	PaylineElement CurrentPayline[] = new PaylineElement[12];
	
	// Says how much symbols is currently visible in a given reel.
	
	Vector<Integer> VisibleSymbols = new Vector<Integer>();
	
	ReelElement Reels[][];
	SECore.FloatPtr payAmount = new SECore.FloatPtr(0.0f);
	
	// Paylines data.
	
	int Paylines[][] = null;
	
	// Paylines information structure.
	
	PaylineInfo PaylinesInfo[] = null;
	
	// Number of paylines used by this reel set.
	
	int PaylineCount = 0;
	
	// Starting positions info.
	
	int StartSymbols[];
	
	int SymbolCount;
	SymbolInfo SymbolData[];
	
	
	int ReelCount;
	int ReelHeight;
	
	// Store symbol appearences on each reel.
	int appears[];
	
	// Stores information about number of wilds per reel.
	int wilds[];
}
