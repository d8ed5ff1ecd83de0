/*
 * Seeds a saved player with 30 of 60 achievements won, then drives the game only through Host taps
 * and frame polling, reading SlotsGame state directly: the won label, the page offset, the page
 * buttons' active flags, and after reset the reel count and pay level.
 */
package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Achievements on the main menu shows them 15 a page with previous/next page and close;
 * reset → ShowResetAchievements → ClearAchievements locks 6x4 and the Dream payout again.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	private static final int PREV_X = 85 + 78, NEXT_X = 237 + 78, CLOSE_X = 434 + 78, BUTTONS_Y = 707 + 27;

	@Test
	public void pagesAndResetLockTheUnlocks() throws IOException {
		// a player with the first 30 achievements won, playing 6x4 at the Dream payout
		long won = 0;
		// Achievement id maps to bit 63 - id, so ids 0 to 29 fill the top 30 bits; id 0 sets the
		// sign bit, so the written value is negative.
		for (int id = 0; id < 30; id++) won |= 1L << (63 - id);
		// The reels 7 and payLevel 2 written here are what the checks after Host.start read back.
		Host.writeFile("mpa-options.xml", "<xml>\n\t<player name=\"Player\" reels=\"7\" sound=\"80\" music=\"80\" autoplayTimer=\"500\""
				+ " fullScreen=\"1\" ultraFast=\"0\" generalSounds=\"1\" winMusic=\"1\" featureMusic=\"1\" voiceovers=\"1\""
				+ " scatterLand=\"1\" winCounter=\"1\" autoplayAfterFeature=\"1\" payLevel=\"2\" activePaylines=\"25\""
				+ " maxiCash=\"1\" maxiCashOnline=\"0\" achieved=\"" + won + "\">\n\t</player>\n</xml>\n");
		Host.start();
		SlotsGame g = SlotsGame.m;
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.paytableButton), 15000));
		assertEquals(7, g.reelCount[0]);
		assertEquals(2, ItemSize.PayLevel);

		Host.tap(393 + 111, 543 + 21);
		CSEDialog dialog = g.achievementsDialog;
		assertTrue(Host.playUntil(() -> dialog.GetWindowPos().y == 0 && !dialog.Moving(), 10000));
		assertEquals("30/60 achievements won", g.achWonLabel.GetCaption());
		assertEquals(15, children(g.achievedContainer));
		assertFalse(g.prevPage.IsActive());

		// Each next tap moves the offset by 15: pages 1 to 3 give 15, 30 and 45, and with 60
		// achievements no page follows 45.
		for (int page = 1; page < 4; page++) {
			assertTrue(g.nextPage.IsActive());
			Host.tap(NEXT_X, BUTTONS_Y);
			assertEquals(15 * page, g.offset);
		}
		assertFalse(g.nextPage.IsActive());
		// A tap on the inactive next button leaves the offset where it was.
		Host.tap(NEXT_X, BUTTONS_Y);
		assertEquals(45, g.offset);
		assertTrue(g.prevPage.IsActive());
		Host.tap(PREV_X, BUTTONS_Y);
		assertEquals(30, g.offset);

		// reset: the scroll unrolls, then its reset button clears them
		Host.tap(820 + 78, 6 + 27);
		assertTrue(Host.playUntil(() -> g.clearDialog != null && g.clearDialog.GetAlpha() == 1.0f, 10000));
		// The parent is taken before the reset so its removal from the window tree can be awaited
		// afterwards.
		CSEDialog modal = (CSEDialog) g.clearDialog.GetParent();
		Host.tap(287 + 225 + 78, 197 + 277 + 27);
		assertEquals("0/60 achievements won", g.achWonLabel.GetCaption());
		assertEquals(0, g.offset);
		assertEquals(6, g.reelCount[0]);
		assertEquals(1, ItemSize.PayLevel);
		assertTrue(Host.playUntil(() -> !SECore.IsChild(modal), 10000));

		Host.tap(CLOSE_X, BUTTONS_Y);
		assertTrue(Host.playUntil(() -> !dialog.IsEnabled(), 10000));
	}

	private static int children(TWindow window) {
		// An array holds the count because the anonymous spider cannot assign a local; returning
		// true visits every child.
		int[] count = {0};
		window.ForEachChild(new TWindowSpider() {
			public boolean Process(TWindow child) {
				count[0]++;
				return true;
			}
		});
		return count[0];
	}
}
