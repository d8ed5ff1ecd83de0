package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's menu button (or the Back key) opens the exit dialog: continue closes it,
 * quit to menu banks the win, saves and returns to the main menu, terminate finishes the
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitMenuTest {
	@Test
	public void exitDialogContinuesQuitsToMenuOrTerminates() {
		MysticPanda activity = Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		int p = g.CurrentPlayerID;

		Host.tap(25, 733);   // MENU
		CSEDialog dialog = Opened(g);
		// The three buttons share one x; only the y tells them apart.
		Host.tap(229 + 130 + 140, 154 + 64 + 50);   // continue
		// The field is cleared at once, but the dialog takes frames to leave, so the wait uses the
		// reference captured earlier.
		assertNull(g.ExitGameDialog);
		assertTrue(Host.playUntil(() -> !SECore.IsChild(dialog), 5000));

		// the last spin's win, not banked yet
		g.Winnings.value = 5;
		// With Winnings at 5, quitting must add exactly that: a score of 100 becomes 105.
		float score = g.Score[p].value;
		File options = new File(AppView.GetInstance().getContext().getFilesDir(), "mpa-options.xml");
		// The options file is absent here, so its presence afterwards proves that quitting saved.
		assertFalse(options.exists());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Opened(g);
		Host.tap(229 + 130 + 140, 154 + 166 + 50);   // quit to menu
		assertTrue(Host.playUntil(() -> SECore.IsChild(g.playButton), 10000));
		assertEquals(score + 5, g.Score[p].value, 0);
		assertEquals(0, g.Winnings.value, 0);
		assertTrue(options.exists());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Opened(g);
		Host.tap(229 + 130 + 140, 154 + 302 + 50);   // terminate
		// This runs what the tap posted to the main looper before the finish is checked.
		Host.idle();
		assertTrue(activity.isFinishing());
	}

	/** Plays until the exit dialog has slid in to its place. */
	private static CSEDialog Opened(SlotsGame g) {
		// x == 229 is where the dialog comes to rest; the button taps are measured from it.
		assertTrue(Host.playUntil(() -> g.ExitGameDialog != null && g.ExitGameDialog.GetWindowPos().x == 229, 5000));
		return g.ExitGameDialog;
	}
}
