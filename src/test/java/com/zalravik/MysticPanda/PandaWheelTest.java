package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.iEngine.TEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A spin that lands three scatters brings up the panda wheel (GameTimerTick →
 * InitializePandaWheelFeature → ShowWheelDialog); a drag on the wheel spins it the drag's way
 * (SpinWheelMouseOver), and where it settles AwardWheelBonus picks the feature, which starts once
 * the wheel has gone. The static helpers take the other feature tests to the wheel and through it.
 */
@RunWith(RobolectricTestRunner.class)
public class PandaWheelTest {
	@Test
	public void threeScattersBringTheWheelAndADragSpinsItTheDragsWay() {
		SlotsGame g = toWheel();
		// While the wheel is up the game timer is stopped; the hub tap in spinWheelTo checks the
		// same.
		assertFalse(g.GameTimer.IsEnabled());

		// Press on the wheel right of its centre and drag up: an anticlockwise drag on the screen,
		// so the wheel's angle (drawn clockwise on the y-down screen) falls.
		Host.touch(TEvent.EEventCode.kMouseDown, 800, 560);
		Host.frame();
		for (int y = 540; y >= 440; y -= 20) {
			Host.touch(TEvent.EEventCode.kMouseMove, 800, y);
			Host.frame();
		}
		// Read after the last move and before release, so the comparison below measures only the
		// turn that follows the drag.
		float before = g.Wheel.GetCurrentAngle();
		Host.touch(TEvent.EEventCode.kMouseUp, 800, 440);
		Host.play(300);
		assertTrue("the wheel turns the drag's way", g.Wheel.GetCurrentAngle() < before - 10);

		// It slows down, settles on a segment edge and the award starts that segment's feature.
		assertTrue(Host.playUntil(() -> g.ActivatePandamoneyium || g.ActivateReelstrips || g.ActivateJackpot, 30000));
		// Segments are 30 degrees wide, twelve to a turn, so a settled wheel's angle is a multiple
		// of 30.
		assertEquals(0, g.Wheel.GetCurrentAngle() % 30, 0);
		assertTrue(Host.playUntil(() -> g.FeatureActive || g.jackpotDialog != null, 10000));
		assertTrue(Host.playUntil(() -> !g.WheelDialog.IsEnabled(), 5000));
	}

	/** Starts the game, opens the game screen with Play and spins scatters up to the wheel. */
	static SlotsGame toWheel() {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		g.playMaxiCash[g.CurrentPlayerID] = false;	// no offline jackpot comes in between
		scattersToWheel(g);
		return g;
	}

	/**
	 * Taps SPIN; the first three reels land a scatter on their middle row. Returns once the wheel
	 * is down and its hub can be tapped.
	 */
	static void scattersToWheel(SlotsGame g) {
		Host.tap(950, 730);               // SPIN
		assertTrue(g.reelSet1.Spinning());
		// Symbol 5 is the scatter; reels 0-2 each get one, the three that bring the wheel.
		landOnMiddleRow(g.reelSet1, 5, 0, 1, 2);
		assertTrue(Host.playUntil(() -> g.WheelDialog != null && g.WheelDialog.IsEnabled()
				&& g.WheelDialog.GetChildWindow("clickArea") != null, 20000));
		assertFalse(g.FeatureActive);
	}

	/**
	 * Plays a spin in progress to its end; each given reel gets the symbol on its middle row, set
	 * on the strip just before that reel lands (after any longer spin the game has given it).
	 */
	static void landOnMiddleRow(CSEReelSet rs, int symbol, int... reels) {
		boolean[] set = new boolean[reels.length];
		assertTrue(Host.playUntil(() -> {
			for (int n = 0; n < reels.length; n++) {
				float left = rs.GetRemainingSpin(reels[n]);
				// Set only once fewer than five symbol heights remain, so any longer spin the game
				// gives the reel is already counted, and while more than one remains, so the reel
				// has not yet landed; each reel is set once.
				if (!set[n] && left > rs.GetSymbolHeight() && left < 5 * rs.GetSymbolHeight()) {
					// Strip index at the top of the window where the reel will rest; offset 0, 300
					// left and height 100 give 3, so the middle row is item 4, wrapped by the reel
					// height.
					int stop = Math.round((rs.GetReelOffset(reels[n]) + left) / rs.GetSymbolHeight());
					rs.SetReelItem(reels[n], (stop + 1) % rs.GetReelHeight(), symbol);
					set[n] = true;
				}
			}
			return !rs.Spinning();
		}, 20000));
		// Row 1 is the middle of the three visible rows.
		for (int reel : reels) assertEquals(symbol, rs.GetSymbolID(reel, 1));
	}

	/**
	 * Taps the hub; while the wheel turns, the angle and speed that its slowdown reads are set so
	 * that it settles on the given segment (0..11), whose feature the award then starts.
	 */
	static void spinWheelTo(SlotsGame g, int segment) {
		Host.tap(450 + 75, 73 + 75);      // the hub
		assertFalse(g.GameTimer.IsEnabled());
		// Tapping the hub always starts the wheel at speed 10.
		assertEquals(10, g.currentSpeed, 0);
		// Segment 3 gives 15 - 90 = -75; segment 0 is taken as 12, giving -345, a full turn from
		// 15.
		float angle = 15 - 30 * (segment == 0 ? 12 : segment);
		g.Wheel.SetRotation(angle, angle, 0);
		// A low speed, so the slowdown stops close to the angle just set.
		g.currentSpeed = 0.35f;
		assertTrue(Host.playUntil(() -> g.ActivatePandamoneyium || g.ActivateReelstrips || g.ActivateJackpot, 10000));
	}
}
