package com.zalravik.MysticPanda;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEReelSet.PaylineOrder;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds four reel sets and tracks, per set, a list of valid paylines and the index of the current
 * one.
 */
public class SlotsGame {

	CSEReelSet reelSet1;
	CSEReelSet reelSet2;

	CSEReelSet reelSet3;
	CSEReelSet reelSet4;

	int CurrentPlayerID;
	/**
	 * One reel count per player slot, indexed by CurrentPlayerID, so that ID must stay within
	 * 0..9. Every slot starts at 5.
	 */
	int[] reelCount = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	boolean FeatureActive = false;
	HashMap<CSEReelSet, Vector<Integer>> validPaylines;
	HashMap<CSEReelSet, Integer> currentPayline;

	/**
	 * Registers the payline layout matching the current player's reel count on the given set, then
	 * resets that set's payline tracking.
	 */
	void PaylineUpdater(CSEReelSet set) {
		// Paylines are only registered outside the feature, chosen by the current player's reel count
		if (FeatureActive == false) {
			// Reel counts other than 5, 6 or 7 fall to default and register nothing. The tracking
			// below is still reset.
			switch (reelCount[CurrentPlayerID])
			{
			// Positions are numbered row by row, 5 per row over 3 rows (1-5, 6-10, 11-15). Each
			// line takes column k from k, k+5 or k+10. For example, 1, 2, 8, 4, 5 dips to the
			// middle row at column 3. There are 25 lines.
			case 5:
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 2, 3, 4, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 2, 8, 4, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 12, 13, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 12, 8, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 7, 8, 9, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 12, 13, 14, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 3, 4, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 13, 9, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 7, 13, 9, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 7, 3, 9, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 8, 9, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 3, 9, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 8, 9, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 13, 9, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 12, 3, 14, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 2, 13, 4, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 8, 4, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 3, 9, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 13, 4, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 12, 8, 14, 10);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 12, 13, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 2, 3, 4, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						11, 7, 3, 4, 5);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						1, 7, 13, 14, 15);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 5,
						6, 2, 13, 14, 15);
				break;
			// Same scheme with 6 columns and 3 rows (1-18). Column k is k, k+6 or k+12. For
			// example, 7, 2, 3, 4, 5, 12 starts and ends on the middle row. There are 25 lines.
			case 6:
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 3, 4, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 9, 10, 11, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 15, 16, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 3, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 15, 16, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 15, 4, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 3, 16, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 2, 15, 4, 17, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 14, 3, 16, 5, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 9, 10, 11, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 9, 10, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 3, 10, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 15, 10, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 9, 4, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 9, 16, 11, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 9, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 9, 16, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 3, 10, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 9, 16, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 15, 10, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 3, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 15, 16, 17, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 3, 4, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 15, 16, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 3, 4, 11, 12);
				break;
			// A count of 7 still registers 6-position lines, but over 4 rows of 6 (1-24). Column k
			// is k, k+6, k+12 or k+18. For example, 19, 20, 21, 22, 23, 24 is the fourth row.
			// There are 25 lines.
			case 7:
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 3, 4, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 9, 10, 11, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 14, 15, 16, 17, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 20, 21, 22, 23, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 9, 10, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 14, 15, 16, 17, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 3, 10, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 14, 21, 16, 23, 18);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 20, 15, 22, 17, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 9, 4, 11, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 8, 15, 10, 17, 12);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 14, 9, 16, 11, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 2, 21, 4, 23, 6);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 20, 3, 22, 5, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 2, 3, 4, 5, 12);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 20, 21, 22, 23, 18);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 14, 3, 16, 5, 18);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 8, 21, 10, 23, 12);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 14, 9, 10, 17, 24);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 8, 15, 16, 11, 6);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						13, 2, 15, 4, 17, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 20, 9, 22, 11, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						1, 2, 9, 10, 5, 6);
				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						19, 20, 15, 16, 23, 24);

				set.AddPayline(PaylineOrder.Payline_LeftToRight, 6,
						7, 8, 3, 4, 11, 12);
				break;
			default:
				break;
			}
		}

		// This runs whether or not the feature is active, so per-set tracking is reset even when
		// no paylines were added. A set with no list yet is skipped rather than given one.
		if (validPaylines.containsKey(set)) {
			validPaylines.get(set).clear();
		}
		// Always restarts the current payline index for this set at 0. Both maps must be non-null
		// before this method is called.
		currentPayline.put(set, 0);
	}
	/**
	 * Each wrapper applies the update to one fixed reel set. The set fields must be assigned
	 * first, or null is used as the set.
	 */
	void PaylineUpdater1() {
		PaylineUpdater(reelSet1);
	}

	void PaylineUpdater2() {
		PaylineUpdater(reelSet2);
	}

	void PaylineUpdater3() {
		PaylineUpdater(reelSet3);
	}

	void PaylineUpdater4() {
		PaylineUpdater(reelSet4);
	}

}
