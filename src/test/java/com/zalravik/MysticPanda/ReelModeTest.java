package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The 5 reels / 6 reels / 6x4 boxes rebuild the reel set; 6x4 needs 30 achievements, and
 * no change is taken while the reels spin.
 */
@RunWith(RobolectricTestRunner.class)
public class ReelModeTest {
	@Test
	public void reelBoxesRebuildTheReelSet() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		// Lets the main menu come up before Options is tapped.
		Host.play(2500);

		Host.tap(393 + 100, 383 + 20);   // Options on the main menu
		Host.optionsOpen(g);
		Host.tap(11 + 536 + 35, 424 + 37);   // 6 reels
		assertEquals(6, g.reelCount[g.CurrentPlayerID]);
		assertEquals(6, g.reelSet1.GetReelCount());
		assertEquals(3, g.reelSet1.GetVisibleSymbols());

		Host.tap(11 + 709 + 35, 424 + 37);   // 6x4, locked
		// Locked: the count stays at 6.
		assertEquals(6, g.reelCount[g.CurrentPlayerID]);
		Host.closeOptions(g);

		for (int i = 0; i < 30; i++) CSEAchievements.SetAchievementState(i, true);
		Host.tap(393 + 100, 383 + 20);
		Host.optionsOpen(g);
		Host.tap(11 + 709 + 35, 424 + 37);   // 6x4
		// 6x4 is stored as reel count 7 but builds 6 reels with 4 rows.
		assertEquals(7, g.reelCount[g.CurrentPlayerID]);
		assertEquals(6, g.reelSet1.GetReelCount());
		assertEquals(4, g.reelSet1.GetVisibleSymbols());
		Host.closeOptions(g);

		Host.toGame(g);
		Host.tap(950, 730);              // SPIN
		Host.tap(83 + 25, 696 + 37);     // options while the reels run
		Host.optionsOpen(g);
		// The reels are still running, so the refusal below is tested while they spin.
		assertTrue(g.reelSet1.Running());
		Host.tap(11 + 376 + 35, 424 + 37);   // 5 reels, refused
		assertEquals(7, g.reelCount[g.CurrentPlayerID]);
		assertEquals(4, g.reelSet1.GetVisibleSymbols());
	}
}
