package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEAchievements;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.SECore;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A feat queues its achievement (five of a symbol on a line); OnAchievementWon saves it;
 * when the queue is done, ShowUnlockedStatus shows the scroll of the 20 achievements unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlocksTest {
	/** Five of it on a line is achievement 12. */
	private static final int WAMPUM = 12;

	@Test
	public void twentiethAchievementIsSavedAndUnlocks() throws IOException {
		// a player with 19 achievements won (40 to 58)
		long won = 0;
		// Achievement id goes to bit 63 - id: id 40 is bit 23 and id 58 is bit 5, so ids 40 to 58
		// set 19 bits.
		for (int id = 40; id <= 58; id++) won |= 1L << (63 - id);
		// The options file is written before Host.start, which reads it; the count of 19 below
		// shows it was loaded.
		Host.writeFile("mpa-options.xml", "<xml>\n\t<player name=\"Player\" reels=\"5\" sound=\"80\" music=\"80\" autoplayTimer=\"500\""
				+ " fullScreen=\"1\" ultraFast=\"0\" generalSounds=\"1\" winMusic=\"1\" featureMusic=\"1\" voiceovers=\"1\""
				+ " scatterLand=\"1\" winCounter=\"1\" autoplayAfterFeature=\"1\" payLevel=\"1\" activePaylines=\"25\""
				+ " maxiCash=\"1\" maxiCashOnline=\"0\" achieved=\"" + won + "\">\n\t</player>\n</xml>\n");
		Host.start();
		SlotsGame g = SlotsGame.m;
		assertEquals(19, CSEAchievements.GetAchievementsWon());
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between

		// five of a kind on every line
		Host.tap(950, 730);
		// Every position on each strip is set, not only the visible ones, so all cells in view are
		// 12 wherever each reel stops.
		for (int reel = 0; reel < g.reelSet1.GetReelCount(); reel++)
			for (int cell = 0; cell < g.reelSet1.GetReelHeight(); cell++)
				g.reelSet1.SetReelItem(reel, cell, WAMPUM);

		// The achievement dialog must come up within 15 seconds of play after the spin.
		assertTrue(Host.playUntil(CSEAchievements::IsDialogShowing, 15000));
		assertEquals(20, CSEAchievements.GetAchievementsWon());
		assertTrue(CSEAchievements.GetAchievementState(12));
		// The saved value keeps the 19 earlier bits and adds bit 63 - 12 = 51 for achievement 12.
		long saved = won | 1L << (63 - 12);
		assertTrue(Host.readFile("mpa-options.xml").contains("achieved=\"" + saved + "\""));

		// once the achievement has been shown, the unlock scroll for 20
		assertTrue(Host.playUntil(() -> !CSEAchievements.IsDialogShowing() && SECore.IsChild(g.unlockedDialog), 30000));
		// Compared by identity, so this holds only while CSETexture.Get gives back one instance
		// per path.
		assertSame(CSETexture.Get("graphics/achievements-20.png"), g.unlockScrollBack.GetGraphic());
	}
}
