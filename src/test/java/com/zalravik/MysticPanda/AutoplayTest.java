package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AUTOPLAY spins at once and GameTimerTick spins again 500 ms after the reels stop; a
 * second tap turns it off and no further spin comes.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoplayTest {
	/** No two alike on reels 0 and 1, no scatter or wild: a spin without a win. */
	static final int[][] NO_WIN = {{0, 1, 2}, {3, 4, 6}, {7, 9, 10}, {11, 12, 0}, {1, 2, 3}};

	@Test
	public void autoplaySpinsAgainUntilTurnedOff() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between
		int p = g.CurrentPlayerID;
		long games = g.GamesPlayed[p];
		float score = g.Score[p].value;

		Host.tap(644, 730);   // AUTOPLAY on: the first spin starts at once
		assertTrue(g.AutoPlay);
		// The first spin is counted the moment autoplay turns on.
		assertEquals(games + 1, g.GamesPlayed[p]);
		SpinTest.LandOn(g.reelSet1, NO_WIN);
		assertTrue(Host.playUntil(() -> !g.reelSet1.Running(), 15000));
		// 300 ms after the stop is still inside the 500 ms wait, so there is no second spin yet.
		Host.play(300);
		assertEquals(games + 1, g.GamesPlayed[p]);
		assertTrue(Host.playUntil(() -> g.GamesPlayed[p] == games + 2, 3000));
		// Two spins without a win at the default bet of 2 cost 4.
		assertEquals(score - 4, g.Score[p].value, 0);

		// Lands the spin autoplay already started, so it ends without a win.
		SpinTest.LandOn(g.reelSet1, NO_WIN);
		Host.tap(644, 730);   // AUTOPLAY off
		assertFalse(g.AutoPlay);
		assertTrue(Host.playUntil(() -> !g.reelSet1.Running(), 15000));
		// 1500 ms is well past the 500 ms wait, so another spin would have shown up by now.
		Host.play(1500);
		assertEquals(games + 2, g.GamesPlayed[p]);
	}
}
