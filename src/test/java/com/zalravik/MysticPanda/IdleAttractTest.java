package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the main menu, after 10 idle minutes the high scores show, and after 10 more the
 * credits (credits.xml). The idle time passes as SECore keeps it: its last-activity timestamp
 * moves back.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleAttractTest {
	@Test
	public void idleMenuShowsHighScoresThenCredits() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.MainMenuTimer) && SECore.IsChild(g.playButton), 15000));

		// Nine minutes is just short of the ten, so nothing may show yet.
		idle(9 * 60000);
		Host.play(500);
		assertFalse(SECore.IsChild(g.HighScores));

		// One more minute makes ten.
		idle(60000);
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.HighScores), 5000));
		CSEDialog scores = g.HighScores;
		// Showing the high scores resets the idle time, so the next ten minutes count from here.
		assertTrue(SECore.GetTimeSinceLastActivity() < 60000);
		// the table is revealed long before the next ten minutes are over
		assertTrue(Host.playUntil(() -> g.ScoreLabels[19] != null && g.ScoreLabels[19].GetAlpha() == 1.0f, 15000));

		// Ten more minutes bring up the credits, and the scores dialog leaves.
		idle(10 * 60000);
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.CreditsScreen), 5000));
		assertTrue(Host.playUntil(() -> !scores.IsEnabled(), 10000));
		// the first category of credits.xml, its names sorted under its title
		assertTrue(Host.playUntil(() -> "iEngine".equals(g.CreditsNamesLabels[2].GetCaption()), 15000));
		assertEquals("Engines", g.CreditsNamesLabels[0].GetCaption());
		assertEquals("SpinEngine", g.CreditsNamesLabels[1].GetCaption());
	}

	/** Idle time passes: the last activity moves back by that long. */
	private static void idle(long millis) throws Exception {
		// IdleTime is a static long on SECore. Subtracting from it grows the time since the last
		// activity without waiting: 9 * 60000 = 540000 ms.
		Field idleTime = SECore.class.getDeclaredField("IdleTime");
		idleTime.setAccessible(true);
		idleTime.setLong(null, idleTime.getLong(null) - millis);
	}
}
