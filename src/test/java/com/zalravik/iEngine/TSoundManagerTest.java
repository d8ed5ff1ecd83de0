package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * TSoundManager pausing, resuming and killing the playing sounds by type: 0 effects, 1 music,
 * -1 all.
 */
@RunWith(RobolectricTestRunner.class)
public class TSoundManagerTest {
	private TSoundManager manager;
	private TSound effect, effect2, music;

	@Before
	public void setUp() {
		// TFile opens the assets through the AppView's context.
		AppView.instance = new AppView(RuntimeEnvironment.getApplication(), null);
		// The audio device's stand-in: every data source has media info, so sounds play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// One manager serves every test, so tearDown has to empty it.
		manager = TSoundManager.GetInstance();
		effect = TSound.Get("sounds/bell.ogg", 0);
		effect2 = TSound.Get("sounds/buttonpress.ogg", 0);
		music = TSound.Get("music/feature1.ogg", 1);
		effect.Play(false);
		effect2.Play(false);
		music.Play(true);
	}

	@After
	public void tearDown() {
		// Kill every sound so the next test starts with none left over from this one.
		manager.KillAllSounds(-1);
	}

	/** Which of effect, effect2, music are playing, e.g. "+ + -". */
	private String playing() {
		return (effect.IsPlaying() ? "+" : "-") + " " + (effect2.IsPlaying() ? "+" : "-") + " "
				+ (music.IsPlaying() ? "+" : "-");
	}

	@Test
	public void pauseAndResumeByType() {
		assertEquals("+ + +", playing());
		manager.PauseAllSounds(0);
		assertEquals("- - +", playing());
		manager.ResumeAllSounds(0);
		assertEquals("+ + +", playing());
		manager.PauseAllSounds(1);
		assertEquals("+ + -", playing());
		manager.PauseAllSounds(-1);
		assertEquals("- - -", playing());
		// After pausing all, resuming type 1 wakes only the music; the effects stay paused.
		manager.ResumeAllSounds(1);
		assertEquals("- - +", playing());
		manager.ResumeAllSounds(-1);
		assertEquals("+ + +", playing());
	}

	@Test
	public void killByTypeStopsThoseSounds() {
		manager.KillAllSounds(1);
		assertEquals("+ + -", playing());

		// A new music sound is played so that the kill of type 0 below has a sound it must leave
		// alone.
		music = TSound.Get("music/feature1.ogg", 1);
		music.Play(true);
		// Both effects go in one call, although each Kill takes its sound out of the list.
		manager.KillAllSounds(0);
		assertEquals("- - +", playing());
		manager.KillAllSounds(-1);
		assertEquals("- - -", playing());
	}
}
