package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a winning spin the Gamble button opens the double-up; a picked card that beats
 * the dealer's card on the middle row pays four times the winnings; Exit, hidden while a card is
 * to be picked, hands back to the game once the round resets, and the next spin banks them.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleUpTest {
	/**
	 * Each wait below sets the pace; a tap made before its screen has settled falls where nothing
	 * listens yet.
	 */
	@Test
	public void doubleUpPaysTheRowsMultiple() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		winningSpin(g);
		float won = g.Winnings.value;
		float score = g.Score[g.CurrentPlayerID].value;

		Host.tap(131 + 73, 697 + 36);		// Gamble
		// The dialog counts as open only once it has slid down to y1 == 0.
		assertTrue(Host.playUntil(() -> g.DoubleUpDialog.IsEnabled() && g.DoubleUpDialog.GetWindowRect().y1 == 0, 5000));
		Host.play(1500);					// the cards fan out
		Host.tap(260, 335 + 64);			// the middle row (4x)
		Host.play(700);
		// The dialog still being enabled afterwards is what shows this tap was ignored.
		Host.tap(944, 715);					// Exit, hidden once the dealer's card shows, does nothing
		Host.play(1000);
		assertTrue(g.DoubleUpDialog.IsEnabled());
		// the dealt cards: the player's first card an ace, the dealer's a rank-7 card
		int[] player = (int[]) field(g.DoubleUp, "PlayerCard").get(g.DoubleUp);
		// The cards are overwritten after they are dealt and before the pick, so the pick is
		// judged on these values.
		player[0] = 12;
		field(g.DoubleUp, "DealerCard").setInt(g.DoubleUp, 7);
		Host.tap(217 + 94 + 25 + 47, 335 + 64);	// the first player card
		assertTrue(Host.playUntil(() -> g.Winnings.value != won, 3000));
		// The middle row pays four times: a win of 2.5 becomes 10.
		assertEquals(4 * won, g.Winnings.value, 0.001f);

		Host.play(6000);					// the round resets and the cards fan out again
		Host.tap(944, 715);					// Exit
		assertTrue(Host.playUntil(() -> !g.DoubleUpDialog.IsEnabled() && g.GameTimer.IsEnabled(), 8000));
		assertEquals(4 * won, g.WinningsCounter.GetCurrentValue(), 0.001f);
		assertFalse(g.gambleButton.IsActive());
		Host.tap(880 + 72, 692 + 41);		// SPIN banks the winnings and takes the bet
		// Score 100, a 4x win of 10 and a bet of 1 give 100 + 10 - 1 = 109.
		assertEquals(score + 4 * won - g.BetAmount[g.CurrentPlayerID], g.Score[g.CurrentPlayerID].value, 0.001f);
	}

	/**
	 * SPIN, with the reels made to land on one symbol all over the first three reels and other
	 * plain symbols on the last two: every payline wins three of a kind. MaxiCash is off, as the
	 * player can set it, so no offline jackpot comes in between.
	 */
	static void winningSpin(SlotsGame g) {
		g.playMaxiCash[g.CurrentPlayerID] = false;
		Host.tap(880 + 72, 692 + 41);
		// The symbols are written after the SPIN tap, so the reels stop on them; reels 3 and 4 get
		// symbols 0 and 1.
		for (int i = 0; i < g.reelSet1.GetReelCount(); i++)
			for (int j = 0; j < g.reelSet1.GetReelHeight(); j++)
				g.reelSet1.SetReelItem(i, j, i < 3 ? 12 : i - 3);
		// The game timer running again marks the end of the spin, not just the Gamble button
		// lighting up.
		assertTrue(Host.playUntil(() -> g.gambleButton.IsActive() && g.GameTimer.IsEnabled(), 15000));
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own class, not its superclasses;
	 * any other name throws NoSuchFieldException.
	 */
	private static Field field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
