package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSETileDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline jackpot awards the first jackpot after a spin; when the reels stop the
 * MaxiCash screen comes up, the player stops the six coin reels with their buttons, the jackpot
 * is added to the winnings, and the screen goes by itself and hands back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxiCashTest {
	@Test
	public void awardedJackpotIsAddedToTheWinnings() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		// the jackpot bar is fed by the offline jackpot's first poll
		assertTrue(Host.playUntil(() -> JackpotWeb.Jackpot1Amount() > 0, 5000));

		Host.tap(880 + 72, 692 + 41);		// SPIN
		// a losing spin: each reel lands on a different plain symbol
		for (int i = 0; i < g.reelSet1.GetReelCount(); i++)
			for (int j = 0; j < g.reelSet1.GetReelHeight(); j++)
				g.reelSet1.SetReelItem(i, j, i);
		// what the offline jackpot's poll sets when its draw after a spin falls on the first one
		Field award = JackpotWeb.class.getDeclaredField("awardJackpot");
		award.setAccessible(true);
		// Set after the SPIN tap and before the reels stop, so this spin carries the award.
		award.setInt(null, 1);
		// The amount is read now, as the one the award should pay.
		float jackpot = JackpotWeb.Jackpot1Amount();

		assertTrue(Host.playUntil(() -> g.maxiCashDialog != null, 10000));
		CSETileDialog dialog = g.maxiCashDialog;
		assertEquals(0, g.Winnings.value, 0);
		// The last STOP button being active means all six can be tapped.
		assertTrue(Host.playUntil(() -> g.maxiCashButtons[5].IsActive(), 8000));
		for (int i = 0; i < 6; i++) {
			// The buttons are 146 apart: the x is 156 for the first and 886 for the sixth.
			Host.tap(96 + i * 146 + 60, 607 + 57);	// STOP under each coin reel
			assertFalse(g.maxiCashButtons[i].IsActive());
		}
		assertTrue(Host.playUntil(() -> g.Winnings.value != 0, 6000));
		assertEquals(jackpot, g.Winnings.value, 0.01f);
		assertEquals(jackpot, g.WinningsCounter.GetCurrentValue(), 0.01f);
		// The award is back at -1 once it has been paid.
		assertEquals(-1, JackpotWeb.JackpotAwarded());

		// eight seconds on, the screen tiles away and the game timer runs again
		assertTrue(Host.playUntil(() -> !dialog.IsEnabled() && g.GameTimer.IsEnabled(), 15000));
	}
}
