package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The GL surface and the init tick run Main, SECore.Initialize and the game's loading,
 * which ends at the main menu with every asset that it opens found.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStartTest {
	static final String[] KEYS = { "achievementsWon", "bonusGames", "clear_achievements", "credits_title",
			"freeGames", "freeGamesComplete", "mode5reel", "mode6reel", "modese", "pandamoneyiumGames",
			"pandamoneyiumGamesComplete", "pauseText", "pauseTitle", "score_rejected", "stats_balance",
			"stats_credits", "stats_dbllost", "stats_dblwon", "stats_features", "stats_historical",
			"stats_largest", "stats_last", "stats_maxfeature", "stats_played", "stats_runtime",
			"stats_spendings", "stats_title", "stats_win", "wins" };

	@Test
	public void loadingReachesTheMainMenuWithEveryFileFound() {
		// Output is enabled before the start, so the log checked below covers the whole loading.
		AppDelegate.EnableOutput();
		Host.start();
		SlotsGame game = SlotsGame.m;
		assertNotNull(game);
		assertTrue(SECore.IsChild(game.MainMenuTimer));
		assertTrue(SECore.IsChild(game.background));
		// The reels are built by loading, but stay disabled while the main menu shows.
		assertTrue(game.reelSet1 != null && !game.reelSet1.IsEnabled());

		List<String> errors = new ArrayList<>();
		// ShadowLog holds every Log call made during the test; appdelegate errors and missing save
		// files are the only ones let through.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The save files (mpa-*) are the game's own, made by its first save.
			if (item.type == Log.ERROR && !item.tag.equals("appdelegate")
					&& !item.msg.startsWith("Couldn't open game file mpa-")) errors.add(item.msg);
		}
		// Comparing against an empty list makes a failure print every error message.
		assertEquals(new ArrayList<String>(), errors);
		for (String key : KEYS) {
			// The key is the assertion message, so a failure names the missing string.
			assertNotNull(key, TPlatform.GetInstance().GetStringTable().GetString(key));
		}
	}
}
