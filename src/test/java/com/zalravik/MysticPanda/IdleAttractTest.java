package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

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

		idle(9 * 60000);
		Host.play(500);
		assertFalse(SECore.IsChild(g.HighScores));

		idle(60000);
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.HighScores), 5000));
		CSEDialog scores = g.HighScores;
		assertTrue(SECore.GetTimeSinceLastActivity() < 60000);
		// the table is revealed long before the next ten minutes are over
		assertTrue(Host.playUntil(() -> g.ScoreLabels[19] != null && g.ScoreLabels[19].GetAlpha() == 1.0f, 15000));

		idle(10 * 60000);
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.CreditsScreen), 5000));
		assertTrue(Host.playUntil(() -> !scores.IsEnabled(), 10000));
		// the first category of credits.xml, its names sorted under its title
		assertTrue(Host.playUntil(() -> "iEngine".equals(g.CreditsNamesLabels[2].GetCaption()), 15000));
		assertEquals("Engines", g.CreditsNamesLabels[0].GetCaption());
		assertEquals("SpinEngine", g.CreditsNamesLabels[1].GetCaption());

		// The menu behind the credits is dimmed to half: a black fill over the whole screen at
		// alpha 0.5 (127 of 255).
		List<Integer> fills = new ArrayList<Integer>();
		Field colors = SECoreRendering.class.getDeclaredField("colorBuffer");
		colors.setAccessible(true);
		GL11 gl = Host.gl;
		Host.gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
				new Class<?>[] { GL11.class, GL11ExtensionPack.class }, (proxy, method, args) -> {
					if (method.getName().equals("glScalef") && (Float) args[0] == 1024 && (Float) args[1] == 768)
						fills.add(((byte[]) colors.get(null))[3] & 0xff);
					return method.invoke(gl, args);
				});
		assertTrue(Host.playUntil(() -> fills.contains(127), 5000));
	}

	/** Idle time passes: the last activity moves back by that long. */
	private static void idle(long millis) throws Exception {
		Field idleTime = SECore.class.getDeclaredField("IdleTime");
		idleTime.setAccessible(true);
		idleTime.setLong(null, idleTime.getLong(null) - millis);
	}
}
