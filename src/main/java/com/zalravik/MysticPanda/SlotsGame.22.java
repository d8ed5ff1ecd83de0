package com.zalravik.MysticPanda;

import com.zalravik.SpinEngine.CSEReelSet;
import java.util.HashMap;
import java.util.Vector;

import static com.zalravik.SpinEngine.CSEReelSet.PaylineOrder.Payline_LeftToRight;

public class SlotsGame{

    int CurrentPlayerID = 0;

    HashMap<CSEReelSet,Vector<Integer>> validPaylines;
    HashMap<CSEReelSet,Integer> currentPayline;
    int[] reelCount = {5,5,5,5,5,5,5,5,5,5};
    
    boolean FeatureActive = false;
       /**
    * Adds the 50 left-to-right paylines for the current player's reel count (unless a feature is active),
    * then clears the stored valid paylines and resets the current payline for the reel set.
    * @param currentReelSet - The reel set whose paylines are defined
    */
    void PaylineUpdater50(CSEReelSet currentReelSet) 
    {
        // When a feature is active no paylines are added, but the stored valid paylines are still
        // cleared and the current payline index is still reset below.
        if(FeatureActive==false)
        {
            // CurrentPlayerID must be within 0 to 9, or this lookup throws
            // ArrayIndexOutOfBoundsException. Reel counts other than 5, 6 or 7 match no case, so
            // nothing is added, though the clear and reset below still run.
            switch(reelCount[CurrentPlayerID])//Check to see how many reels are on the machine
            {
                // Positions are numbered row by row across five columns: 1-5, 6-10 and 11-15. Each
                // entry takes exactly one position per column, so column c uses c, c+5 or c+10.
                // For example, 1,2,8,4,5 runs along the first row and drops to the second row in
                // column 3. Any new entry must keep this rule of one position from each column.
                case 5:
                    // The count argument must equal the number of positions that follow it, here
                    // 5.
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,8,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,13,14,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,3,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,13,9,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,13,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,3,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,8,9,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,3,9,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,8,9,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,13,9,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,12,3,14,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,2,13,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,8,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,3,9,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,13,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,8,14,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,12,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,2,3,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,4,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,13,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,14,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,14,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,3,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,13,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,13,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,3,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,3,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,7,13,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,7,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 1,2,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,12,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 11,7,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,3,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,13,9,10);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,8,4,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,8,14,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,2,3,4,15);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,13,14,5);
                    currentReelSet.AddPayline(Payline_LeftToRight, 5, 6,12,3,9,10);
                    break;
                // Positions here are numbered across six columns: 1-6, 7-12 and 13-18. Column c
                // uses c, c+6 or c+12. For example, 7,2,15,4,17,12 starts in the second row and
                // then alternates between the first and third rows.
                case 6:
                    // Each entry passes a count of 6 followed by six positions, one from each
                    // column.
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,15,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,15,4,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,3,16,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,15,4,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,14,3,16,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,3,10,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,15,10,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,4,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,9,16,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,9,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,9,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,3,16,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,16,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,15,10,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,14,15,16,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,3,16,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,15,16,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,15,16,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,9,16,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,3,10,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,10,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,9,10,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,9,10,5,6);
                    break;
                // This case uses a count of 6 with positions from 1 to 24. That is six columns and
                // four rows: 1-6, 7-12, 13-18 and 19-24. Column c uses c, c+6, c+12 or c+18. For
                // example, 19,14,21,16,23,18 alternates between the fourth and third rows.
                case 7:
                    // Each entry still names six positions, one per column, drawn from the four
                    // rows above.
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,21,22,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,9,10,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,14,15,16,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,3,10,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,14,21,16,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,20,15,22,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,9,4,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,15,10,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,14,9,16,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,2,21,4,23,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,20,3,22,5,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,20,21,22,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,14,3,16,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,8,21,10,23,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,14,9,10,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,8,15,16,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,15,4,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,20,9,22,11,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,9,10,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,15,16,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,3,4,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,10,11,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,15,16,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,3,4,5,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,2,21,22,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 1,20,21,22,23,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,20,21,22,23,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,8,9,22,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,2,21,4,23,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 7,20,21,22,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,3,4,5,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,12);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,16,17,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,14,15,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,21,4,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,2,3,4,5,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,8,9,10,11,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 13,20,21,22,23,6);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,21,16,17,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,9,10,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,21,22,23,18);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,20,3,4,23,24);
                    currentReelSet.AddPayline(Payline_LeftToRight, 6, 19,2,3,4,5,24);
                    break;
            }
        }
        // This check runs whether or not any paylines were added above. validPaylines must already
        // be initialised, or this call throws NullPointerException. The containsKey guard keeps
        // get from returning null for a reel set that has no stored list yet. No list is created
        // here, so a reel set without an entry stays without one.
        if(validPaylines.containsKey(currentReelSet)){//Check if payline storage was already made in the hashmap
		// The existing Vector is emptied in place rather than replaced, so any holder of a
		// reference to it sees the empty list.
		validPaylines.get(currentReelSet).clear();
	}
	// put adds the entry if it is missing and overwrites it if present, so after this call every
	// reel set passed in has an index of 0. currentPayline must be initialised first, or this
	// throws NullPointerException.
	currentPayline.put(currentReelSet, 0);//Reset the current payline index for this reel set to the start
    }
}
