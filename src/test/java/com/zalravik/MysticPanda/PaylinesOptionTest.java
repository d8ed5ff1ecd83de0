package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the game screen's options, the 50 paylines box switches to 50 lines (and their
 * payline buttons) only after 30 achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class PaylinesOptionTest {
	@Test
	public void fiftyLinesNeedThirtyAchievements() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);

		Host.tap(83 + 25, 696 + 37);   // the game screen's options button
		Host.optionsOpen(g);
		// Locked: the count stays at 25.
		Host.tap(11 + 518 + 35, 316 + 37);   // 50 paylines, locked
		assertEquals(25, g.ActivePaylines[g.CurrentPlayerID]);
		Host.closeOptions(g);

		// Achievements 0 to 29 make the thirty that unlock the box.
		for (int i = 0; i < 30; i++) CSEAchievements.SetAchievementState(i, true);
		Host.tap(83 + 25, 696 + 37);   // the game screen's options button
		Host.optionsOpen(g);
		Host.tap(11 + 518 + 35, 316 + 37);   // 50 paylines
		assertEquals(50, g.ActivePaylines[g.CurrentPlayerID]);
		// With 50 lines, the 25 box is cleared and the 50-line buttons replace the 25-line ones.
		assertFalse(g.Play25Paylines.GetChecked());
		assertTrue(g.leftButtons50.IsEnabled());
		assertFalse(g.leftButtons.IsEnabled());
	}
}
