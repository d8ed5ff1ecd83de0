package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.TRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wheel's segment 5 opens the jackpot mine (InitializeJackpotFeature): each picked
 * panda (SelectPanda) brings a cart; three gold carts add PandaJackpot to Winnings, a dynamite
 * cart ends the feature with nothing. Either way the game screen comes back. Gold or dynamite is
 * set through the odds that each cart reads (ItemSize.cartOdds).
 */
@RunWith(RobolectricTestRunner.class)
public class JackpotCartTest {
	@Test
	public void threeGoldCartsWinTheJackpotAndDynamiteEndsIt() {
		SlotsGame g = PandaWheelTest.toWheel();
		PandaWheelTest.spinWheelTo(g, 5);
		// Picks count only once picking is allowed and the zoom into the mine is over.
		assertTrue(Host.playUntil(() -> g.canSelectPanda && g.jackpotZoom == null, 10000));
		float jackpot = g.PandaJackpot;
		// Final so the lambda below can read it.
		final float won = g.Winnings.value;
		// Every cart at this pay level reads these odds; 100 gives gold here, 0 gives dynamite
		// further down.
		ItemSize.cartOdds[ItemSize.PayLevel] = new int[] { 100, 100, 100 };
		// A gold cart lets the player pick again; the third one pays the jackpot.
		pickPanda(g, 0);
		assertTrue(Host.playUntil(() -> g.canSelectPanda, 15000));
		pickPanda(g, 1);
		assertTrue(Host.playUntil(() -> g.canSelectPanda, 15000));
		pickPanda(g, 2);
		assertTrue(Host.playUntil(() -> g.Winnings.value != won, 15000));
		// The jackpot adds to what was already won: 20 + 500 = 520.
		assertEquals(won + jackpot, g.Winnings.value, 0.01);
		assertTrue(Host.playUntil(() -> g.GameTimer.IsEnabled() && !g.jackpotDialog.IsEnabled(), 10000));
		assertEquals(won + jackpot, g.WinningsCounter.GetCurrentValue(), 0.01);
		// There are winnings after the jackpot, so Gamble is offered.
		assertTrue(g.gambleButton.IsActive());

		// Next time round the first cart holds dynamite: the mine blows up and nothing is won.
		Host.play(1000);
		// The wheel is reached again through scatters.
		PandaWheelTest.scattersToWheel(g);
		PandaWheelTest.spinWheelTo(g, 5);
		assertTrue(Host.playUntil(() -> g.canSelectPanda && g.jackpotZoom == null, 10000));
		float before = g.Winnings.value;
		ItemSize.cartOdds[ItemSize.PayLevel] = new int[] { 0, 0, 0 };
		pickPanda(g, 4);
		assertTrue(Host.playUntil(() -> g.jackpotDialog == null && g.GameTimer.IsEnabled(), 15000));
		assertFalse(g.canSelectPanda);
		// Dynamite leaves the winnings exactly as they were.
		assertEquals(before, g.Winnings.value, 0);
		assertTrue(g.spinButton.IsActive());
	}

	/** Taps the middle of a panda in the mine. */
	private static void pickPanda(SlotsGame g, int panda) {
		TRect r = g.pandaRects[panda];
		Host.tap(r.x1 + r.x2 / 2, r.y1 + r.y2 / 2);
		// Picking is locked as soon as a panda is tapped, which shows the tap took.
		assertFalse(g.canSelectPanda);
	}
}
