package com.zalravik.MysticPanda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MaxiCash box hides and shows the jackpot bar (off on the menu's options, Play opens
 * the game screen without it), and the win counter box turns the win count-up off.
 */
@RunWith(RobolectricTestRunner.class)
public class TogglesTest {
	@Test
	public void maxiCashAndWinCounterToggle() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		// The menu has to be showing before the Options tap below, so the game plays 2.5 seconds
		// first.
		Host.play(2500);

		// Taps are a control's left and top plus an offset into it: Options sits at 393,383 and
		// the tap lands 100,20 inside it.
		Host.tap(393 + 100, 383 + 20);   // Options on the main menu
		Host.optionsOpen(g);
		// 11 is the options dialog's x, 880 the box's x within it and 35 into the box; 520 + 37 is
		// its y.
		Host.tap(11 + 880 + 35, 520 + 37);   // MaxiCash off
		assertFalse(g.playMaxiCash[g.CurrentPlayerID]);
		Host.closeOptions(g);
		Host.toGame(g);
		// MaxiCash was turned off before entering, so the game screen opens with the jackpot bar
		// disabled.
		assertFalse(g.jackpotCounterBack.IsEnabled());

		Host.tap(83 + 25, 696 + 37);     // the game screen's options button
		Host.optionsOpen(g);
		Host.tap(11 + 880 + 35, 520 + 37);   // MaxiCash on
		assertTrue(g.playMaxiCash[g.CurrentPlayerID]);
		// Turning MaxiCash on from the game screen enables the bar at once, not on the next entry.
		assertTrue(g.jackpotCounterBack.IsEnabled());
		Host.tap(11 + 880 + 35, 520 + 37);   // MaxiCash off
		assertFalse(g.playMaxiCash[g.CurrentPlayerID]);
		assertFalse(g.jackpotCounterBack.IsEnabled());

		Host.tap(11 + 412 + 35, 520 + 37);   // win counter off
		assertFalse(g.winCounterOn[g.CurrentPlayerID]);
		// The box flips on each tap, so this second tap restores the win counter.
		Host.tap(11 + 412 + 35, 520 + 37);
		assertTrue(g.winCounterOn[g.CurrentPlayerID]);
	}
}
