package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.iEngine.AppView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SPIN takes the bet, the reels land on a set window and PaylineCheck pays the winning
 * payline into Winnings; the next SPIN banks it, saves, and borrows ten bets when short.
 */
@RunWith(RobolectricTestRunner.class)
public class SpinTest {
	/** Wampum at row 2 of reels 0-2, the cells of payline 0 (1,2,3,4,5); no other line has three alike. */
	static final int[][] ONE_LINE = {{0, 1, 12}, {2, 3, 12}, {4, 6, 12}, {7, 9, 10}, {11, 0, 1}};

	@Test
	public void spinPaysThePaylineAndBanksIt() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between
		int p = g.CurrentPlayerID;
		float score = g.Score[p].value, bank = g.BankBalance[p];
		assertEquals(2, g.BetAmount[p], 0);
		File files = AppView.GetInstance().getContext().getFilesDir();
		// No game data is saved before the first spin.
		assertFalse(new File(files, "mpa-gamedata.dat").exists());

		Host.tap(950, 730);   // SPIN
		// The bet is taken at once on the tap.
		assertEquals(score - 2, g.Score[p].value, 0);
		assertTrue(new File(files, "mpa-gamedata.dat").exists());
		assertTrue(new File(files, "mpa-scores.xml").exists());
		LandOn(g.reelSet1, ONE_LINE);
		assertTrue(Host.playUntil(() -> g.Winnings.value > 0, 15000));
		// bet 2 over 25 lines x Wampum's 3-of-a-kind pay 9 at the medium level: one line only
		assertEquals(2 / 25f * 9, g.Winnings.value, 1e-5);
		assertTrue(Host.playUntil(() -> g.WinningsCounter.GetCurrentValue() == g.WinningsCounter.GetTargetValue(), 5000));
		// 2 / 25 x 9 = 0.72.
		assertEquals(0.72, g.WinningsCounter.GetCurrentValue(), 1e-5);

		// short of the bet: the win is banked, then ten bets are borrowed from the bank
		g.Score[p].value = 1;
		Host.tap(950, 730);
		// 1 + 0.72 - 2 + 20 = 19.72: win banked, bet taken, ten bets of 2 borrowed.
		assertEquals(1 + 2 / 25f * 9 - 2 + 20, g.Score[p].value, 1e-4);
		// The bank pays the 20 borrowed.
		assertEquals(bank - 20, g.BankBalance[p], 0);
		assertEquals(0, g.Winnings.value, 0);
	}


	/**
	 * Sets the symbols where each spinning reel will come to rest, as RandomizeReelsBack fills the
	 * strip behind the window before a spin; window[reel][row] as GetSymbolID(reel, row) reads it.
	 */
	static void LandOn(CSEReelSet rs, int[][] window) {
		// The window needs an entry for every reel of the set.
		for (int i = 0; i < rs.GetReelCount(); i++) {
			// Strip index at the top of the window where the reel will rest; offset 0, 300 left
			// and height 100 give 3, so rows 0-2 are items 3, 4 and 5, wrapped by the reel height.
			int ahead = Math.round((rs.GetReelOffset(i) + rs.GetRemainingSpin(i)) / rs.GetSymbolHeight());
			for (int j = 0; j < window[i].length; j++) rs.SetReelItem(i, (ahead + j) % rs.GetReelHeight(), window[i][j]);
		}
	}
}
