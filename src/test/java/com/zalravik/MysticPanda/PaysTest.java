package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PAYS slides the paytable window (CSEPaytable) in, showing the payouts for the current
 * bet; its close button slides it out.
 */
@RunWith(RobolectricTestRunner.class)
public class PaysTest {
	/** The text that the paytable last drew beside symbol 0 (placed at 714,532). */
	private static String symbol0Text;

	@Test
	public void paytableShowsPayoutsForTheBet() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		// The paytable's font, recording what it is asked to draw.
		g.Paytable.SetFont(new CSEFont() {
			@Override
			public void DrawString(int size, String text, TRect bounds, TColor32 color, int align) {
				if (bounds.y1 == 532 && bounds.x1 > 714) symbol0Text = text;
				super.DrawString(size, text, bounds, color, align);
			}
		}, 22.0f, new TColor32((byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));

		// The game starts at a bet of 2.
		float atTwo = fiveInLinePayout(g);
		Host.tap(840, 730);   // bet up: 2 -> 5
		float atFive = fiveInLinePayout(g);
		assertTrue(atTwo > 0);
		// Payouts scale with the bet: 2 to 5 multiplies them by 2.5.
		assertEquals(atTwo * 5 / 2, atFive, 0.01f);
	}

	/** PAYS, the payout shown for five of symbol 0 in a line, then close. */
	private static float fiveInLinePayout(SlotsGame g) {
		Host.tap(67, 733);   // PAYS
		assertTrue(g.PaytableDialog.IsEnabled());
		assertTrue(Host.playUntil(() -> g.PaytableDialog.GetWindowPos().y == 0, 5000));
		// Cleared before one frame, so the text read comes from this drawing.
		symbol0Text = null;
		Host.frame();
		// The first line of the text is the five-in-a-line payout.
		String five = symbol0Text.split("\n")[0];
		assertTrue(five, five.startsWith("5  $"));
		Host.tap(434 + 78, 690 + 27);   // close
		assertTrue(Host.playUntil(() -> !g.PaytableDialog.IsEnabled(), 5000));
		// Drops the leading "5  $" and the thousands commas before parsing.
		return Float.parseFloat(five.substring(4).replace(",", ""));
	}
}
