package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.SpinEngine.CSERealRoulette;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SECoreRendering;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a winning spin the Roulette button opens the roulette on the winnings; a 25 chip
 * (a quarter of the winnings) straight up on 17 that comes up pays 36 times its stake; when the
 * result has shown, the roulette hands back to the game. Help shows its page and Close hides it;
 * Repeat puts the last bets back on the table, a lost one too.
 */
@RunWith(RobolectricTestRunner.class)
public class RouletteTest {
	@Test
	public void straightUpWinPaysThirtySixTimesTheStake() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);
		DoubleUpTest.winningSpin(g);
		float won = g.Winnings.value;

		Host.tap(425 + 73, 697 + 36);		// Roulette
		// Waits until the roulette has slid fully in, to y 0.
		assertTrue(Host.playUntil(() -> g.RouletteDialog.IsEnabled() && g.RouletteDialog.GetWindowRect().y1 == 0, 5000));
		Host.play(500);
		// the table is laid out for 800x600 and scaled by 1.28
		Host.tap(55, 731);					// Help: its page is drawn with no clip area left behind
		Host.play(300);
		// No draw area is left set after the help page draws.
		assertNull(SECoreRendering.GetDrawArea());
		Host.tap(512, 731);					// Close
		// Each chip is a quarter of the winnings; 17 and red get one each.
		Host.tap(158, 438);					// the 25 chip
		Host.tap(530, 180);					// straight up on 17
		Host.tap(500, 480);					// red, which 17 is not
		Host.tap(920, 600);					// SPIN
		landBallOn(g.Roulette, 17);
		assertTrue(Host.playUntil(() -> g.Winnings.value != won, 3000));
		assertEquals(17, g.Roulette.GetLastNumber());
		// each stake is 25% of the winnings: the one on 17 comes back 36 times, the one on red goes
		assertEquals(won - 2 * won / 4 + 36 * won / 4, g.Winnings.value, 0.01f);

		assertTrue(Host.playUntil(() -> !g.RouletteDialog.IsEnabled() && g.GameTimer.IsEnabled(), 12000));
		// The winnings counter has run to the new total.
		assertEquals(g.Winnings.value, g.WinningsCounter.GetCurrentValue(), 0.01f);

		// the next roulette repeats both bets, the lost one back on the table
		DoubleUpTest.winningSpin(g);
		Host.tap(425 + 73, 697 + 36);		// Roulette
		assertTrue(Host.playUntil(() -> g.RouletteDialog.IsEnabled() && g.RouletteDialog.GetWindowRect().y1 == 0, 5000));
		Host.play(500);
		Host.tap(168, 732);					// Repeat
		// Bets is private and read by name.
		Vector<?> bets = (Vector<?>) field("Bets").get(g.Roulette);
		assertEquals(2, bets.size());
		Field lost = CSERealRoulette.Bet.class.getDeclaredField("Lost");
		lost.setAccessible(true);
		// Repeated bets are live again, the lost one included.
		for (Object bet : bets)
			assertFalse(lost.getBoolean(bet));
	}

	/**
	 * The spinning ball is brought to rest in the pocket of the given number: the wheel itself
	 * reads the number from where the ball stops.
	 */
	private static void landBallOn(CSERealRoulette roulette, int number) throws Exception {
		float rouletteAngle = field("RouletteAngle").getFloat(roulette);
		// ZeroAngle, SlotAngle and ItemPositions are static, read with a null owner.
		float zeroAngle = field("ZeroAngle").getFloat(null);
		float slotAngle = field("SlotAngle").getFloat(null);
		float[] positions = (float[]) field("ItemPositions").get(null);
		// Ball angle for the pocket: the wheel's angle less the zero offset and the pocket's
		// position times the slot width, taken mod 360.
		float angle = SECore.FMOD(rouletteAngle - zeroAngle - positions[number] * slotAngle, 360.0f);
		// FMOD can leave a negative result; this brings it into 0..360.
		if (angle < 0)
			angle += 360;
		field("BallAngle").setFloat(roulette, angle);
		// No momentum, no bounce, the inner radius and a small speed keep the ball in the pocket
		// so the wheel reads 17 from it.
		field("BallMomentum").setFloat(roulette, 0);
		field("Bounce").setBoolean(roulette, false);
		field("BallRadius").setFloat(roulette, field("MinRadius").getFloat(roulette));
		field("BallSpeed").setFloat(roulette, 0.01f);
	}

	private static Field field(String name) throws Exception {
		Field f = CSERealRoulette.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
