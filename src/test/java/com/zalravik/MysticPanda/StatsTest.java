/*
 * Checks, by tapping the running game through Host, that Reset bank sets the score and charges the
 * bank, that Stats shows the new balance, and that the stats' close button removes the dialog. The
 * test sets the current player's score and bank balance directly, opens options, taps Reset bank
 * and then Stats. It reads the stats window's label captions and closes it. Host.play lets the
 * menu settle before the first tap, and the dialog must reach y 77 before its labels and close
 * button sit where the taps expect.
 */
package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reset bank puts the score back to 2000 and books it against the bank; Stats shows the
 * balance, and its close button takes the stats away.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	@Test
	public void resetBankThenStats() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.play(2500);
		g.Score[g.CurrentPlayerID].value = 350;
		g.BankBalance[g.CurrentPlayerID] = -1000;

		Host.tap(393 + 100, 383 + 20);   // Options
		Host.optionsOpen(g);
		Host.tap(11 + 48 + 148, 623 + 55);   // Reset bank
		assertEquals(2000.0f, g.Score[g.CurrentPlayerID].value, 0);
		// The bank is charged the top-up from 350 to 2000: -1000 - (2000 - 350) = -2650.
		assertEquals(-2650.0f, g.BankBalance[g.CurrentPlayerID], 0);

		Host.tap(11 + 376 + 148, 623 + 55);  // Stats
		CSEDialog stats = g.StatsScreen;
		assertTrue(Host.playUntil(() -> stats.GetWindowRect().y1 == 77, 5000));
		List<String> captions = captions(stats);
		// The balance value is the label right after its caption in child order, so the caption's
		// index plus one finds it.
		int balance = captions.indexOf(SECore.GET_STRING("stats_balance") + " :");
		assertEquals("-$2,650.00", captions.get(balance + 1));

		Host.tap(126 + 333 + 47, 77 + 489 + 27);   // the stats' close button
		// The field is cleared on the tap itself, while the window leaves the screen only later,
		// hence the wait below.
		assertNull(g.StatsScreen);
		assertTrue(Host.playUntil(() -> !SECore.IsChild(stats), 5000));
	}

	private static List<String> captions(TWindow window) {
		final List<String> result = new ArrayList<String>();
		window.ForEachChild(new TWindowSpider() {
			public boolean Process(TWindow child) {
				// Only CSELabel children give captions, kept in the order ForEachChild visits
				// them.
				if (child instanceof CSELabel) result.add(((CSELabel) child).GetCaption());
				return true;
			}
		});
		return result;
	}
}
