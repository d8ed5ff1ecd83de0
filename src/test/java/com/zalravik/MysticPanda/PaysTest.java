package com.zalravik.MysticPanda;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: PAYS slides the paytable window (CSEPaytable) in; its close button slides it out. */
@RunWith(RobolectricTestRunner.class)
public class PaysTest {
	@Test
	public void paytableOpensAndCloses() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);

		Host.tap(67, 733);   // PAYS
		assertTrue(g.PaytableDialog.IsEnabled());
		assertTrue(Host.playUntil(() -> g.PaytableDialog.GetWindowPos().y == 0, 5000));
		Host.play(300);   // the paytable draws the payouts for the current bet
		Host.tap(434 + 78, 690 + 27);   // close
		assertTrue(Host.playUntil(() -> !g.PaytableDialog.IsEnabled(), 5000));
	}
}
