/*
 * Checks how buttons and a checkbox answer touches, by building them as engine windows on the
 * started engine and counting the clicks their handlers record. Touches go in through Host.tap or
 * Engine.touch. Because Engine.start starts the engine only once per class, every window made goes
 * into windows so tearDown can destroy it and play a frame, leaving the screen empty for the next
 * test.
 */
package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.MysticPanda.Host;
import com.zalravik.iEngine.TEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buttons and checkboxes as the player works them: touches go through TPlatform's queue,
 * SECore's event handler and the window manager's mouse spider down the window tree.
 */
@RunWith(RobolectricTestRunner.class)
public class CSEButtonTest {
	private final List<CSEWindow> windows = new ArrayList<CSEWindow>();
	/**
	 * JUnit makes a new instance for each test, so both counts start at zero.
	 */
	private int frontClicks, backClicks;

	@Before
	public void setUp() {
		Engine.start();
	}

	@After
	public void tearDown() {
		for (CSEWindow w : windows) SECore.DestroyGameWindow(w);
		Host.frame();
	}

	/** A button on the screen as the game makes one: bounds and a click event. */
	private CSEButton button(String name, int x, int y, int w, int h, final boolean front) {
		CSEButton button = SECore.CREATE_GAME_WINDOW(name, new CSEButton(), true);
		button.SetBounds(x, y, w, h);
		button.SetonClick(new SECore.CSEEvent() {
			public void Process() {
				if (front) frontClicks++;
				else backClicks++;
			}
		});
		windows.add(button);
		return button;
	}

	@Test
	public void tapOnButtonClicksOnce() {
		button("spin", 900, 700, 100, 60, true);
		// The tap's press and release both fall inside the button, which covers 900..1000 by
		// 700..760.
		Host.tap(950, 730);
		assertEquals(1, frontClicks);
	}

	@Test
	public void pressOnButtonReleasedOffItDoesNotClick() {
		button("spin", 900, 700, 100, 60, true);
		Engine.touch(TEvent.EEventCode.kMouseDown, 950, 730);
		// A click needs the release on the same button as the press; here the finger leaves it
		// before lifting.
		Engine.touch(TEvent.EEventCode.kMouseUp, 500, 300);
		assertEquals(0, frontClicks);
	}

	@Test
	public void pressOffButtonReleasedOnItDoesNotClick() {
		button("spin", 900, 700, 100, 60, true);
		Engine.touch(TEvent.EEventCode.kMouseDown, 500, 300);
		Engine.touch(TEvent.EEventCode.kMouseUp, 950, 730);
		assertEquals(0, frontClicks);
	}

	@Test
	public void frontmostButtonTakesTheTap() {
		button("back", 100, 100, 200, 100, false);
		// The tap at 200,140 lies inside both buttons (back 100..300 by 100..200, front 150..250
		// by 120..170); the one made later is in front.
		button("front", 150, 120, 100, 50, true);
		Host.tap(200, 140);
		assertEquals(1, frontClicks);
		assertEquals(0, backClicks);
	}

	@Test
	public void disabledButtonLetsTheTapThrough() {
		button("back", 100, 100, 200, 100, false);
		// A disabled button is passed over, so the back button underneath gets the tap.
		button("front", 150, 120, 100, 50, true).Disable();
		Host.tap(200, 140);
		assertEquals(0, frontClicks);
		assertEquals(1, backClicks);
	}

	@Test
	public void inactiveButtonSwallowsTheTapWithoutClick() {
		button("back", 100, 100, 200, 100, false);
		// An inactive button still takes the hit, so nothing reaches the back button, but it fires
		// no click.
		button("front", 150, 120, 100, 50, true).SetActive(false);
		Host.tap(200, 140);
		assertEquals(0, frontClicks);
		assertEquals(0, backClicks);
	}

	/** A checkbox inside a dialog at an offset, as on the options screen. */
	@Test
	public void checkBoxFlipsOnEachClickAndTheClickSeesTheNewState() {
		CSEWindow dialog = SECore.CREATE_GAME_WINDOW("options", new CSEWindow(), true);
		dialog.SetBounds(200, 100, 600, 500);
		windows.add(dialog);
		final CSECheckBox box = new CSECheckBox();
		// The box's bounds are relative to the dialog: 200 + 107 = 307 to 378 by 100 + 113 = 213
		// to 288 on screen.
		box.SetBounds(107, 113, 71, 75);
		final List<Boolean> seen = new ArrayList<Boolean>();
		box.SetOnClick(new SECore.CSEEvent() {
			public void Process() {
				seen.add(box.GetChecked());
			}
		});
		dialog.AdoptChild(box, true);

		Host.tap(200 + 140, 100 + 150);
		assertTrue(box.GetChecked());
		Host.tap(200 + 140, 100 + 150);
		assertFalse(box.GetChecked());
		// The handler reads the state after the flip: true on the first click, false on the
		// second.
		assertEquals(List.of(true, false), seen);
	}
}
