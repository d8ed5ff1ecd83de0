package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wheel's segment 1 gives Reelstrips (InitializeReelstripsFeature): 5 free spins at
 * x3, 10 flying wilds a spin; the spins play by themselves, take no bet, and at the end
 * (DeactivateReelstripsFeature) the feature total shows and the game screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReelstripsTest {
	@Test
	public void fiveFreeSpinsWithFlyingWildsAtThreeTimesThenTheGameScreen() {
		SlotsGame g = PandaWheelTest.toWheel();
		// Kept to show at the end that the free spins took no bet.
		float score = g.Score[g.CurrentPlayerID].value;
		PandaWheelTest.spinWheelTo(g, 1);
		assertTrue(Host.playUntil(() -> g.FeatureActive, 10000));
		assertEquals(SlotsGame.TGameType.kReelstrips, g.GameType);
		assertEquals("5 " + SECore.GET_STRING("freeGames"), g.FreeGamesLabel.GetCaption());
		assertEquals(SECore.GET_STRING("wins") + " 3.0", g.MultiplierLabel.GetCaption());
		// 50 wilds for the feature: 10 a spin over 5 spins.
		assertEquals("50", g.pandaWildsLabel.GetCaption());
		assertFalse(g.BetLabel.IsEnabled());

		// The first free spin counts one free game off and lands no scatter (scatters would award
		// extra spins); its ten wilds then fly onto the reels and the wilds left count down.
		assertTrue(Host.playUntil(() -> g.reelSet1.Spinning(), 10000));
		// The no-win window lands no scatter, so no spins are added and the count stays
		// predictable.
		SpinTest.LandOn(g.reelSet1, AutoplayTest.NO_WIN);
		// After the first spin 50 - 10 = 40 wilds are left and 4 free games.
		assertTrue(Host.playUntil(() -> "40".equals(g.pandaWildsLabel.GetCaption())
				&& ("4 " + SECore.GET_STRING("freeGames")).equals(g.FreeGamesLabel.GetCaption()), 20000));

		float won = g.Winnings.value;
		// Four more spins with flying wilds play by themselves; the timeout allows for all of
		// them.
		assertTrue(Host.playUntil(() -> !g.FeatureActive, 240000));
		assertEquals(SECore.GET_STRING("freeGamesComplete"), g.FreeGamesLabel.GetCaption());
		assertTrue(g.Winnings.value >= won);
		// Unchanged: no bet was taken and the winnings are not yet banked.
		assertEquals(score, g.Score[g.CurrentPlayerID].value, 0);
		assertEquals(1, g.WinMultiplier, 0);
		assertNull(g.MultiplierLabel);
		assertNull(g.pandaBagLeft);
		assertTrue(g.BetLabel.IsEnabled());
		assertTrue(g.spinButton.IsActive());
		assertTrue(Host.playUntil(() -> g.FeatureTotalDialog != null && g.FeatureTotalDialog.IsEnabled(), 5000));
	}
}
