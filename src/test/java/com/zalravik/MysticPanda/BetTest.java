package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Bet up / down step through ItemSize.betValues up to MaxBet[PayLevel]; bets from 300 on
 * need 40 achievements, from 1000 on 50; the changed-bet text gives the bet per active line.
 */
@RunWith(RobolectricTestRunner.class)
public class BetTest {
	@Test
	public void betStepsUpToTheUnlockedLimit() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		int p = g.CurrentPlayerID;

		Host.tap(840, 730);   // bet up: 2 -> 5
		assertEquals(5, g.BetAmount[p], 0);
		assertEquals("$5.00", g.BetLabel.GetCaption());
		// $5 over 25 lines is $0.2 per line.
		assertEquals("BET INCREASED TO $0.2 PER LINE, PLAYING 25 LINES", g.FreeGamesLabel.GetCaption());

		// PayLevel is set directly; TopBet taps bet down first, so the buttons are checked against
		// the new level.
		ItemSize.PayLevel = 0;   // low payout: MaxBet 50
		assertEquals(50, TopBet(g), 0);
		ItemSize.PayLevel = 1;   // no achievements: no step past 300
		assertEquals(300, TopBet(g), 0);
		Host.tap(758, 730);   // bet down: 300 -> 200
		assertEquals(200, g.BetAmount[p], 0);
		// $200 over 25 lines is $8.0 per line.
		assertEquals("BET DECREASED TO $8.0 PER LINE, PLAYING 25 LINES", g.FreeGamesLabel.GetCaption());
		Win(40);
		ItemSize.PayLevel = 2;   // Dream payout, MaxBet 2500: 40 achievements stop at 1000
		assertEquals(1000, TopBet(g), 0);
		Win(50);
		assertEquals(2500, TopBet(g), 0);

		// 50 paylines on the options screen: the per-line bet halves
		Host.tap(108, 733);   // OPTS
		assertTrue(Host.playUntil(() -> g.OptionsScreen != null && g.OptionsScreen.GetWindowPos().y == 0, 10000));
		CSEDialog options = g.OptionsScreen;
		Host.tap(11 + 518 + 35, 316 + 37);   // 50 paylines
		assertEquals(50, g.ActivePaylines[p]);
		Host.tap(11 + 706 + 148, 623 + 55);   // close
		assertTrue(Host.playUntil(() -> !SECore.IsChild(options) && g.reelSet1.GetPaylineCount() == 50, 10000));
		Host.tap(758, 730);   // bet down: 2500 -> 2000
		// $2000 over 50 lines is $40.0 per line.
		assertEquals("BET DECREASED TO $40.0 PER LINE, PLAYING 50 LINES", g.FreeGamesLabel.GetCaption());
	}

	/** Taps bet up while the button takes it; the bet it stops at. */
	private static float TopBet(SlotsGame g) {
		Host.tap(758, 730);   // bet down once, so the buttons are checked against the new state
		// At most 20 taps, so a button that never goes inactive cannot hang the test.
		for (int i = 0; i < 20 && g.betUpButton.IsActive(); i++) Host.tap(840, 730);
		return g.BetAmount[g.CurrentPlayerID];
	}

	/** The first count achievements won, as the game marks them. */
	private static void Win(int count) {
		// Marks ids 0 to count - 1.
		for (int i = 0; i < count; i++) CSEAchievements.SetAchievementState(i, true);
	}
}
