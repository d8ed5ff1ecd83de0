package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.TRect;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main menu's Options button opens the options screen; Close saves
 * mpa-options.xml, and the game's loader reads the changed payout level back. Also the version
 * label on the main menu lies on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	@Test
	public void openChangeCloseAndReload() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.play(2500);

		// The version's text (size 23) stands within the screen's height.
		TRect v = g.versionLabel.GetWindowRect();
		assertTrue("version label at y " + v.y1, v.y1 >= 0 && v.y1 + 23 <= 768);

		Host.tap(393 + 100, 383 + 20);   // Options
		assertNotNull(g.OptionsScreen);
		Host.optionsOpen(g);
		assertTrue(g.MediumPayout.GetChecked());

		Host.tap(11 + 307 + 35, 213 + 37);   // Low payout
		CSEDialog first = g.OptionsScreen;
		Host.tap(11 + 706 + 148, 623 + 55);  // Close
		assertNull(g.OptionsScreen);

		// Closed while it bounces back up from its overshoot (y 76), the screen leaves downward as
		// a settled one does.
		assertTrue(Host.playUntil(() -> !SECore.IsChild(first), 5000));
		Host.tap(393 + 100, 383 + 20);   // Options
		CSEDialog screen = g.OptionsScreen;
		assertTrue(Host.playUntil(() -> screen.GetWindowRect().y1 == 768 / 10, 5000));
		Host.tap(11 + 706 + 148, 623 + 55 + 60);  // Close, where it is on its way back up
		assertNull(g.OptionsScreen);
		assertTrue(Host.playUntil(() -> !screen.IsEnabled(), 5000));
		assertEquals(768, screen.GetWindowRect().y1);

		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mpa-options.xml");
		assertTrue(saved.exists());

		// The next start runs LoadOptionsData on a new game before anything else.
		ItemSize.PayLevel = 1;
		SlotsGame next = new SlotsGame();
		next.LoadOptionsData();
		assertEquals(0, ItemSize.PayLevel);
	}
}
