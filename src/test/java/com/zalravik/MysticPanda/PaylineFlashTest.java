package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The winning paylines' buttons: after a win on two paylines, AnimateNextPayline moves the
 * flashing from the first line's button to the second line's button (by payline number, as
 * PaylineCheck flashes the first one).
 */
@RunWith(RobolectricTestRunner.class)
public class PaylineFlashTest {
	/** Wampum on row 0 (payline 2: 11,12,13,...) and Sword on row 1 (payline 4: 6,7,8,...) of reels 0-2. */
	static final int[][] TWO_LINES = {{12, 10, 0}, {12, 10, 1}, {12, 10, 2}, {3, 4, 6}, {7, 9, 11}};

	@Test
	public void flashingFollowsTheWinningPaylines() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between
		Host.tap(950, 730);   // SPIN
		SpinTest.LandOn(g.reelSet1, TWO_LINES);
		assertTrue(Host.playUntil(() -> g.Winnings.value > 0, 15000));
		// Winning paylines are listed in payline number order, 2 before 4.
		assertEquals(2, g.validPaylines.get(g.reelSet1).get(0).intValue());
		assertEquals(4, g.validPaylines.get(g.reelSet1).get(1).intValue());
		assertTrue(Flashing(g.PaylineButtons[2]));
		assertFalse(Flashing(g.PaylineButtons[4]));

		// Index 1 of the winning lines, payline 4, is now the one animated.
		assertTrue(Host.playUntil(() -> g.currentPayline.get(g.reelSet1) == 1, 10000));
		assertTrue(Flashing(g.PaylineButtons[4]));
		assertFalse(Flashing(g.PaylineButtons[2]));
	}

	/** A flashing button's alpha leaves 1 within moments; a still one stays at 1. */
	private static boolean Flashing(CSEImage button) {
		// Gives a still button 300 ms; its alpha never drops, so this returns false.
		return Host.playUntil(() -> button.GetAlpha() < 1, 300);
	}
}
