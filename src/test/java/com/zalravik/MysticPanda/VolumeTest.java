package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TSound;
import com.zalravik.iEngine.TSoundManager;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sound and music sliders; a volume under 5 turns that channel off, and music on
 * the menu starts again when it is turned back on.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeTest {
	// Screen x of a slider's left end (the options dialog sits at x 11); the 64-pixel knob's
	// centre goes to the tap, along 525 - 64 pixels for 0..100.
	private static final int SLIDER_X = 11 + 344;

	@Test
	public void slidersTurnChannelsOffUnderFive() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.play(2500);
		assertTrue(playing(1) > 0);   // menu music

		Host.tap(393 + 100, 383 + 20);   // Options
		Host.optionsOpen(g);

		Host.tap(SLIDER_X + 52, 136 + 31);   // music to 4
		assertEquals(4, g.musicVolume[g.CurrentPlayerID]);
		assertEquals(0, playing(1));
		Host.tap(SLIDER_X + 57, 136 + 31);   // music to 5
		assertEquals(5, g.musicVolume[g.CurrentPlayerID]);
		assertTrue(playing(1) > 0);

		Host.tap(SLIDER_X + 52, 43 + 31);    // sound to 4
		assertEquals(4, g.soundVolume[g.CurrentPlayerID]);
		Host.tap(11 + 412 + 35, 520 + 37);   // win counter box (plays the button sound)
		assertEquals(0, playing(0));
		Host.tap(SLIDER_X + 57, 43 + 31);    // sound to 5
		assertEquals(5, g.soundVolume[g.CurrentPlayerID]);
		Host.tap(11 + 412 + 35, 520 + 37);
		assertTrue(playing(0) > 0);

		// Stopping the app kills the menu music; back on the menu, moving the slider starts it again.
		Host.controller.pause();
		Host.controller.stop();
		assertEquals(0, playing(1));
		Host.controller.restart();
		Host.controller.resume();
		AppView.GetInstance().stopAnimation();	// the host plays the frames itself
		Host.tap(SLIDER_X + 62, 136 + 31);   // music to 6
		assertEquals(6, g.musicVolume[g.CurrentPlayerID]);
		assertTrue(playing(1) > 0);
	}

	/** Sounds of a type (0 effects, 1 music) playing now, from the sound manager's list. */
	@SuppressWarnings("unchecked")
	private static int playing(int type) throws Exception {
		Field streams = TSoundManager.class.getDeclaredField("streams");
		streams.setAccessible(true);
		Field typeField = TSound.class.getDeclaredField("type");
		typeField.setAccessible(true);
		int count = 0;
		for (TSound s : new Vector<TSound>((Vector<TSound>) streams.get(TSoundManager.GetInstance())))
			if (typeField.getInt(s) == type && s.IsPlaying()) count++;
		return count;
	}
}
