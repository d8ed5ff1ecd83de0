package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSEReelSet;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Low / Medium / Dream payout boxes set ItemSize.PayLevel, clamp the bet to the
 * level's largest and cap the scatters per reel at the level's MaxScatters; Dream answers only
 * after 20 achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class PayoutLevelTest {
	@Test
	public void payoutBoxesSetLevelBetAndScatterCap() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		// Above Low's largest bet, so the clamp to 50 shows.
		g.BetAmount[g.CurrentPlayerID] = 500;

		Host.tap(83 + 25, 696 + 37);   // the game screen's options button
		Host.optionsOpen(g);
		Host.tap(11 + 307 + 35, 213 + 37);   // Low
		assertEquals(0, ItemSize.PayLevel);
		assertTrue(g.LowPayout.GetChecked());
		assertFalse(g.MediumPayout.GetChecked());
		assertEquals(50.0f, g.BetAmount[g.CurrentPlayerID], 0);
		// Low lets each reel show at most one scatter.
		assertScatterCap(g, 1);

		Host.tap(11 + 730 + 35, 213 + 37);   // Dream, locked
		// Locked: the level stays at Low.
		assertEquals(0, ItemSize.PayLevel);

		Host.closeOptions(g);
		for (int i = 0; i < 20; i++) CSEAchievements.SetAchievementState(i, true);
		Host.tap(83 + 25, 696 + 37);
		Host.optionsOpen(g);
		// After 20 achievements the lock over Dream is hidden.
		assertFalse(g.DreamPayoutLocked.IsEnabled());
		Host.tap(11 + 730 + 35, 213 + 37);   // Dream
		assertEquals(2, ItemSize.PayLevel);
		assertTrue(g.DreamPayout.GetChecked());
		assertFalse(g.LowPayout.GetChecked());
		assertScatterCap(g, 3);
	}

	/** The most scatters (symbol 5) that the reel set lets each reel show. */
	private static void assertScatterCap(SlotsGame g, int cap) throws Exception {
		// Reads private fields by name; entry 5 of SymbolData is the scatter, and maxShows holds
		// one cap per reel, all checked.
		Field data = CSEReelSet.class.getDeclaredField("SymbolData");
		data.setAccessible(true);
		Object scatter = ((Object[]) data.get(g.reelSet1))[5];
		Field maxShows = scatter.getClass().getDeclaredField("maxShows");
		maxShows.setAccessible(true);
		for (int shows : (int[]) maxShows.get(scatter)) assertEquals(cap, shows);
	}
}
