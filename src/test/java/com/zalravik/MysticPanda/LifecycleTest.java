package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TSoundManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Through the activity's own lifecycle, pausing saves the game and pauses its sounds and
 * engine timer, resuming plays them on, stopping kills the sounds, and the game goes on after a
 * restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	@Test
	public void pauseSavesStopKillsSoundsResumeGoesOn() throws Exception {
		MysticPanda activity = Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between
		Host.tap(880 + 72, 692 + 41);		// SPIN
		// a losing spin: each reel lands on a different plain symbol
		for (int i = 0; i < g.reelSet1.GetReelCount(); i++)
			for (int j = 0; j < g.reelSet1.GetReelHeight(); j++)
				g.reelSet1.SetReelItem(i, j, i);
		// Waiting for the reels to stop keeps the spin from finishing during the lifecycle steps.
		assertTrue(Host.playUntil(() -> !g.reelSet1.Running() && g.spinButton.IsActive(), 10000));
		float score = g.Score[g.CurrentPlayerID].value;

		File scores = new File(activity.getFilesDir(), "mpa-scores.xml");
		File gamedata = new File(activity.getFilesDir(), "mpa-gamedata.dat");
		// The save files are deleted, so their presence after the pause proves that pausing wrote
		// them.
		scores.delete();
		gamedata.delete();
		Vector<TSound> playing = new Vector<TSound>();
		for (TSound sound : streams())
			if (sound.IsPlaying())
				playing.add(sound);
		// With no sound playing, the pause and resume checks below would prove nothing.
		assertFalse(playing.isEmpty());

		Host.controller.pause();
		assertTrue(gamedata.exists());
		// The score is matched as Java prints a float: 995 is written as score="995.0".
		assertTrue(new String(Files.readAllBytes(scores.toPath()), "UTF-8").contains("score=\"" + score + "\""));
		for (TSound sound : playing)
			assertFalse(sound.IsPlaying());
		assertNull(engineTimer());

		// Resuming creates the engine timer again.
		Host.controller.resume();
		assertNotNull(engineTimer());
		// Stopped again, because resuming restarts AppView's timer.
		AppView.GetInstance().stopAnimation();	// the host plays the frames itself
		for (TSound sound : playing)
			assertTrue(sound.IsPlaying());

		Host.controller.pause();
		Host.controller.stop();
		assertTrue(streams().isEmpty());
		for (TSound sound : playing)
			assertFalse(sound.IsPlaying());

		Host.controller.restart();
		Host.controller.resume();
		AppView.GetInstance().stopAnimation();
		Host.play(500);
		Host.tap(880 + 72, 692 + 41);		// SPIN: the game goes on
		// Only the bet leaves the score: 995 - 5 = 990.
		assertEquals(score - g.BetAmount[g.CurrentPlayerID], g.Score[g.CurrentPlayerID].value, 0.01f);
	}

	@SuppressWarnings("unchecked")
	private static Vector<TSound> streams() throws Exception {
		Field f = TSoundManager.class.getDeclaredField("streams");
		f.setAccessible(true);
		// A copy, so the snapshot doesn't change when the manager's list changes.
		return new Vector<TSound>((Vector<TSound>) f.get(TSoundManager.GetInstance()));
	}

	private static Object engineTimer() throws Exception {
		Field f = AppView.class.getDeclaredField("engineTimer");
		f.setAccessible(true);
		return f.get(AppView.GetInstance());
	}
}
