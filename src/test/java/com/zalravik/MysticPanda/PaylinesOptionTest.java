package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 19: on the game screen's options, the 50 paylines box switches to 50 lines (and their
 * payline buttons) only after 30 achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class PaylinesOptionTest {
	@Test
	public void fiftyLinesNeedThirtyAchievements() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);

		openOptions(g);
		Host.tap(11 + 518 + 35, 316 + 37);   // 50 paylines, locked
		assertEquals(25, g.ActivePaylines[g.CurrentPlayerID]);
		closeOptions(g);

		for (int i = 0; i < 30; i++) CSEAchievements.SetAchievementState(i, true);
		openOptions(g);
		Host.tap(11 + 518 + 35, 316 + 37);   // 50 paylines
		assertEquals(50, g.ActivePaylines[g.CurrentPlayerID]);
		assertFalse(g.Play25Paylines.GetChecked());
		assertTrue(g.leftButtons50.IsEnabled());
		assertFalse(g.leftButtons.IsEnabled());
	}

	private static void openOptions(SlotsGame g) {
		Host.tap(83 + 25, 696 + 37);   // the game screen's options button
		assertTrue(Host.playUntil(() -> g.OptionsScreen != null && g.OptionsScreen.GetWindowRect().y1 == 0, 5000));
	}

	private static void closeOptions(SlotsGame g) {
		CSEDialog screen = g.OptionsScreen;
		Host.tap(11 + 706 + 148, 623 + 55);
		assertTrue(Host.playUntil(() -> !SECore.IsChild(screen), 5000));
	}
}
