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
 * Job 18: the Low / Medium / Dream payout boxes set ItemSize.PayLevel and clamp the bet to the
 * level's largest; Dream answers only after 20 achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class PayoutLevelTest {
	@Test
	public void payoutBoxesSetLevelAndClampBet() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.play(2500);
		g.BetAmount[g.CurrentPlayerID] = 500;

		openOptions(g);
		Host.tap(11 + 307 + 35, 213 + 37);   // Low
		assertEquals(0, ItemSize.PayLevel);
		assertTrue(g.LowPayout.GetChecked());
		assertFalse(g.MediumPayout.GetChecked());
		assertEquals(50.0f, g.BetAmount[g.CurrentPlayerID], 0);

		Host.tap(11 + 730 + 35, 213 + 37);   // Dream, locked
		assertEquals(0, ItemSize.PayLevel);

		closeOptions(g);
		for (int i = 0; i < 20; i++) CSEAchievements.SetAchievementState(i, true);
		openOptions(g);
		assertFalse(g.DreamPayoutLocked.IsEnabled());
		Host.tap(11 + 730 + 35, 213 + 37);   // Dream
		assertEquals(2, ItemSize.PayLevel);
		assertTrue(g.DreamPayout.GetChecked());
		assertFalse(g.LowPayout.GetChecked());
	}

	private static void openOptions(SlotsGame g) {
		Host.tap(393 + 100, 383 + 20);
		assertTrue(Host.playUntil(() -> g.OptionsScreen != null && g.OptionsScreen.GetWindowRect().y1 == 0, 5000));
	}

	private static void closeOptions(SlotsGame g) {
		CSEDialog screen = g.OptionsScreen;
		Host.tap(11 + 706 + 148, 623 + 55);
		assertTrue(Host.playUntil(() -> !SECore.IsChild(screen), 5000));
	}
}
