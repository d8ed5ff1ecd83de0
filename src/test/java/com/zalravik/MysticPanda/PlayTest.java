/*
 * Starts the game, waits for the main menu's Play button, taps it, waits until the game timer
 * exists and SPIN is on screen, then checks that the menu has gone and the game screen shows its
 * five-reel, three-row set, jackpot bar, buttons, a running timer and the starting score and bet.
 */
package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play on the main menu fades to the game screen with its reels, labels, buttons and jackpot bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void playShowsTheGameScreen() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.playButton), 15000));
		// Kept before the tap so that the later checks look at these same menu windows.
		CSEButton play = g.playButton, options = g.optionsButton;

		Host.tap(393 + 111, 303 + 21);
		assertTrue(Host.playUntil(() -> g.GameTimer != null && SECore.IsChild(g.spinButton), 15000));
		// Gives the fade time to finish before the screen is checked.
		Host.play(500);

		assertFalse(SECore.IsChild(play));
		assertFalse(SECore.IsChild(options));
		assertTrue(SECore.IsChild(g.reelSet1));
		assertEquals(5, g.reelSet1.GetReelCount());
		assertEquals(3, g.reelSet1.GetVisibleSymbols());
		assertTrue(SECore.IsChild(g.jackpotCounterBack));
		assertTrue(SECore.IsChild(g.betUpButton));
		assertTrue(SECore.IsChild(g.menuButton));
		assertTrue(g.GameTimer.IsEnabled());
		assertEquals("$2,000.00", g.ScoreLabel.GetCaption());
		assertEquals("$2.00", g.BetLabel.GetCaption());
	}
}
