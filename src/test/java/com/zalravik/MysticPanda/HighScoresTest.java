package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * High scores on the main menu shows the table of the current mode (5 reels), as loaded
 * from mpa-scores.xml in the form SaveHighScores writes; close hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
	@Test
	public void highScoresShowTheSavedTableAndClose() throws IOException {
		// The file is written before the start, so loading reads it; value0 is the column that the
		// 5-reel table shows.
		Host.writeFile("mpa-scores.xml", "<xml>\n"
				+ "\t<highScoreBet value0=\"10.0\" value1=\"0.0\" value2=\"0.0\">\n\t</highScoreBet>\n"
				+ "\t<playerScore score=\"2000.0\" bank=\"-5000.0\">\n\t</playerScore>\n"
				+ "\t<highScore value0=\"54321.0\" value1=\"777.0\" value2=\"888.0\">\n\t</highScore>\n"
				+ "\t<highScore value0=\"12000.0\" value1=\"666.0\" value2=\"555.0\">\n\t</highScore>\n"
				+ "</xml>\n");
		Host.start();
		SlotsGame g = SlotsGame.m;
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.highScoresButton), 15000));

		Host.tap(393 + 111, 463 + 21);
		assertTrue(SECore.IsChild(g.HighScores));
		CSEDialog table = g.HighScores;
		// the reveal shows the rows one by one, the last row last
		assertTrue(Host.playUntil(() -> g.ScoreLabels[19] != null && g.ScoreLabels[19].GetAlpha() == 1.0f, 15000));
		// Captions are in dollars with thousands grouping and two decimals: 54321.0 becomes
		// "$54,321.00", and a missing row reads "$0.00".
		assertEquals("$54,321.00", g.ScoreLabels[0].GetCaption());
		assertEquals("$12,000.00", g.ScoreLabels[1].GetCaption());
		assertEquals("$0.00", g.ScoreLabels[2].GetCaption());

		Host.tap(434 + 78, 690 + 27);
		// The field is cleared at once, while the dialog is still sliding off.
		assertNull(g.HighScores);
		// it slides off the screen and is left disabled
		assertTrue(Host.playUntil(() -> !table.IsEnabled(), 10000));
	}
}
