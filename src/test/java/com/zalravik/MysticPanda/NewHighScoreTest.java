package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.SECore;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A win over 10000 above the best score → TriggerNewHighscoreDialog → UpdateHighScores,
 * saved to mpa-scores.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHighScoreTest {
	/** The symbol that pays 18 times the bet for five on a line at the medium payout. */
	private static final int WAMPUM = 12;

	@Test
	public void bigWinIsANewHighScore() throws IOException {
		Host.writeFile("mpa-scores.xml", "<xml>\n"
				+ "\t<highScore value0=\"12000.0\" value1=\"0.0\" value2=\"0.0\">\n\t</highScore>\n"
				+ "</xml>\n");
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between

		// the top bet of the medium payout, and five of a kind on every line
		g.BetAmount[0] = 1000;
		Host.tap(950, 730);
		// The symbols are written after the SPIN tap, so the reels stop on them.
		for (int reel = 0; reel < g.reelSet1.GetReelCount(); reel++)
			for (int cell = 0; cell < g.reelSet1.GetReelHeight(); cell++)
				g.reelSet1.SetReelItem(reel, cell, WAMPUM);

		assertTrue(Host.playUntil(() -> SECore.IsChild(g.NewHighScoreDialog), 60000));
		// 18 times the bet of 1000 is 18000.
		assertEquals(18000, g.Winnings.value, 0);
		// The new score takes the top place, and the old one moves down to the second.
		assertEquals(18000, g.PlayerHighScores[0][0], 0);
		assertEquals(12000, g.PlayerHighScores[0][1], 0);
		assertEquals(1000, g.PlayerHighScoreBet[0], 0);
		String saved = Host.readFile("mpa-scores.xml");
		// The new best must come before the old one in the file; best > 0 holds because the file
		// begins with "<xml>".
		int best = saved.indexOf("value0=\"18000.0\""), old = saved.indexOf("value0=\"12000.0\"");
		assertTrue(saved, best > 0 && old > best);
	}
}
