package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSESlicedDialog;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Help on the main menu shows the how-to-play pages 1 to 4; the previous arrow stops at
 * page 1, the next arrow at page 4; close hides the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	/**
	 * These points are in the 1024x768 layout; all three buttons sit on one row.
	 */
	private static final int PREV_X = 16 + 78, NEXT_X = 168 + 78, CLOSE_X = 410 + 78, BUTTONS_Y = 699 + 27;

	@Test
	public void helpPagesStopAtOneAndFour() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.helpButton), 15000));

		Host.tap(393 + 111, 623 + 21);
		assertTrue(SECore.IsChild(g.RulesDialog));
		waitForPage(g, 1);
		assertFalse(g.prevHelpPage.IsActive());
		// A tap on the inactive arrow must leave the page alone; the 300 ms give it time to act if
		// it were going to.
		Host.tap(PREV_X, BUTTONS_Y);
		Host.play(300);
		assertEquals(1, g.helpPageID);

		// Each tap waits for its page to arrive before the next tap is made.
		for (int page = 2; page <= 4; page++) {
			Host.tap(NEXT_X, BUTTONS_Y);
			waitForPage(g, page);
		}
		assertFalse(g.nextHelpPage.IsActive());
		Host.tap(NEXT_X, BUTTONS_Y);
		Host.play(300);
		assertEquals(4, g.helpPageID);

		Host.tap(PREV_X, BUTTONS_Y);
		waitForPage(g, 3);
		assertTrue(g.nextHelpPage.IsActive());

		CSESlicedDialog rules = g.RulesDialog;
		Host.tap(CLOSE_X, BUTTONS_Y);
		// The rules count as closed whether the dialog is disabled or removed.
		assertTrue(Host.playUntil(() -> !rules.IsEnabled() || !SECore.IsChild(rules), 10000));
	}

	/** The page has slid in: the arrows are set again and the page is the background. */
	private static void waitForPage(SlotsGame g, int page) {
		// A null rulesTransition means the slide is over; only then are the page and arrows
		// checked.
		assertTrue(Host.playUntil(() -> g.rulesTransition == null && g.helpPageID == page, 10000));
		// assertSame passes only if CSETexture.Get returns the same object for the same path.
		assertSame(CSETexture.Get("graphics/howtoplay-page" + page + ".jpg"), g.rulesBackground.GetGraphic());
		assertEquals(page > 1, g.prevHelpPage.IsActive());
		assertEquals(page < 4, g.nextHelpPage.IsActive());
	}
}
