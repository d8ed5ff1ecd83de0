package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalravik.MysticPanda.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Counters on the screen, stepped by their window animation on the engine clock as in the game
 * (the jackpot labels non-adaptive, the winnings counter adaptive).
 */
@RunWith(RobolectricTestRunner.class)
public class CSECounterTest {
	/**
	 * Destroyed in tearDown, since the engine and its screen outlive each test.
	 */
	private final List<CSECounter> counters = new ArrayList<CSECounter>();
	private final List<Float> reached = new ArrayList<Float>();
	/** The value after each animation step. */
	private final List<Float> values = new ArrayList<Float>();

	@Before
	public void setUp() {
		Engine.start();
	}

	@After
	public void tearDown() {
		for (CSECounter c : counters) SECore.DestroyGameWindow(c);
		Host.frame();
	}

	private CSECounter counter(boolean adaptive, double value) {
		// Records the value after every animation step, including steps after the target is
		// reached.
		final CSECounter counter = SECore.CREATE_GAME_WINDOW("counter", new CSECounter(adaptive) {
			public boolean OnTaskAnimate() {
				boolean result = super.OnTaskAnimate();
				values.add(GetCurrentValue());
				return result;
			}
		}, true);
		counter.SetBounds(848, 33, 156, 33);
		counter.SetCurrentValue(value);
		counter.SetOnTargetReached(new SECore.CSEEvent() {
			public void Process() {
				reached.add(counter.GetCurrentValue());
			}
		});
		counters.add(counter);
		return counter;
	}

	/**
	 * Steps from where it stands toward the target without passing it, lands on it, fires once
	 * there, and stays.
	 */
	private void assertCountsTo(CSECounter counter, float target) {
		// The starting value goes first, so values.get(0) is where counting began; no frame has
		// run since the target was set.
		values.add(counter.GetCurrentValue());
		assertTrue(Host.playUntil(() -> !reached.isEmpty(), 5000));
		// 200 ms more after the target, to show the value stays and the event fires only once.
		Host.play(200);
		// Exact: the counter must land on the target itself, not near it.
		assertEquals(target, counter.GetCurrentValue(), 0.0f);
		assertEquals(List.of(target), reached);
		// direction is +1 counting up and -1 counting down; a step of 0 passes both checks, as in
		// frames where it stands still.
		float direction = Math.signum(target - values.get(0));
		int steps = 0;
		for (int i = 1; i < values.size(); i++) {
			float step = values.get(i) - values.get(i - 1);
			assertTrue("moves toward the target", step * direction >= 0);
			assertTrue("never passes the target", (target - values.get(i)) * direction >= 0);
			if (step != 0) steps++;
		}
		// More than three non-zero steps, so a counter that jumps straight to the target fails.
		assertTrue("counted in steps, not in one jump", steps > 3);
	}

	@Test
	public void countsUpToTheTarget() {
		CSECounter counter = counter(false, 0.0);
		counter.SetTargetValue(3.57);
		assertCountsTo(counter, 3.57f);
	}

	@Test
	public void countsDownToTheTarget() {
		CSECounter counter = counter(false, 4.0);
		// Counting down from 4.0 to 0.25 checks the other direction of the same rules.
		counter.SetTargetValue(0.25);
		assertCountsTo(counter, 0.25f);
	}

	/** The winnings counter is adaptive: its step grows with what is left to count. */
	@Test
	public void adaptiveCounterCountsUpToTheTarget() {
		CSECounter counter = counter(true, 0.0);
		counter.SetTargetValue(12.34);
		assertCountsTo(counter, 12.34f);
	}
}
