package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wheel's segment 10 gives Pandamoneyium (InitializePandamoneyium) on two reel sets:
 * 16 free spins at x2; a dynamite on the reels explodes at the next spin and the reels cascade
 * without using a free spin; at the end (DeactivatePandamoneyium) the second reel set goes, the
 * feature total shows and the game screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PandamoneyiumTest {
	/**
	 * Symbol 13 is the dynamite, only at reel 1 row 1, as checked after the landing.
	 */
	static final int[][] DYNAMITE = {{0, 1, 2}, {3, 13, 6}, {7, 9, 10}, {11, 12, 0}, {1, 2, 3}};

	@Test
	public void sixteenFreeSpinsOnTwoReelSetsAtTwiceWithDynamiteCascades() {
		SlotsGame g = PandaWheelTest.toWheel();
		// Kept to show at the end that the free spins took no bet.
		float score = g.Score[g.CurrentPlayerID].value;
		PandaWheelTest.spinWheelTo(g, 10);
		assertTrue(Host.playUntil(() -> g.FeatureActive, 10000));
		assertEquals(SlotsGame.TGameType.kPandamoneyium, g.GameType);
		assertEquals("16 " + SECore.GET_STRING("freeGames"), g.FreeGamesLabel.GetCaption());
		assertEquals(SECore.GET_STRING("wins") + " 2", g.MultiplierLabel.GetCaption());
		assertTrue(SECore.IsChild(g.reelSet2));
		assertNull(g.reelSet3);

		// The first free spin lands one dynamite, on the first reel set, and nothing else that
		// pays or awards; the next spin blows it up and the reels cascade, and that is not
		// counted as a free spin.
		assertTrue(Host.playUntil(() -> g.reelSet1.Spinning() && g.reelSet2.Spinning(), 10000));
		SpinTest.LandOn(g.reelSet1, DYNAMITE);
		// The second reel set lands no win, so only the first set's dynamite acts.
		SpinTest.LandOn(g.reelSet2, AutoplayTest.NO_WIN);
		assertTrue(Host.playUntil(() -> !g.reelSet1.Spinning(), 20000));
		assertEquals(13, g.reelSet1.GetSymbolID(1, 1));
		// The free game was counted off when the spin started, so it already shows 15.
		assertEquals("15 " + SECore.GET_STRING("pandamoneyiumGames"), g.FreeGamesLabel.GetCaption());
		assertTrue(Host.playUntil(() -> g.dynamiteReels == 1, 20000));
		// The cascade has replaced the exploded dynamite cell.
		assertTrue(Host.playUntil(() -> g.reelSet1.GetSymbolID(1, 1) != 13, 5000));
		assertEquals("15 " + SECore.GET_STRING("pandamoneyiumGames"), g.FreeGamesLabel.GetCaption());

		// The rest plays by itself; the player taps SPIN to hurry it: it stops spinning reels and
		// starts the next spin at once.
		assertTrue(Host.playUntil(() -> {
			// Taps only while the feature runs; a tap after it ends would start a paid spin and
			// change the score checked below.
			if (g.FeatureActive && g.spinButton.IsActive()) Host.tap(950, 730);
			return !g.FeatureActive;
		}, 150000));
		assertEquals(SECore.GET_STRING("pandamoneyiumGamesComplete"), g.FreeGamesLabel.GetCaption());
		assertNull(g.reelSet2);
		assertFalse(g.MultiReelsets);
		assertEquals(1, g.WinMultiplier, 0);
		assertNull(g.MultiplierLabel);
		// Unchanged: free spins take no bet, and the feature's winnings are not banked until the
		// next spin.
		assertEquals(score, g.Score[g.CurrentPlayerID].value, 0);
		assertTrue(g.spinButton.IsActive());
		assertNotEquals(0, g.Winnings.value, 0);
		assertTrue(Host.playUntil(() -> g.FeatureTotalDialog != null && g.FeatureTotalDialog.IsEnabled(), 5000));
	}
}
