package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** TClock, the pausable clock that drives the engine's animation: it runs only between Start and Pause. */
public class TClockTest {

	private static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	@Test
	public void runsOnlyBetweenStartAndPause() throws InterruptedException {
		TClock clock = new TClock();
		// A new clock reads 0 until Start, however long before it is started.
		sleep(60);
		assertEquals(0, clock.GetTime());

		clock.Start();
		sleep(60);
		long running = clock.GetTime();
		// Checked against 50 rather than the 60 ms slept, to leave room for coarse clock reads.
		assertTrue("ran " + running, running >= 50);

		clock.Pause();
		long paused = clock.GetTime();
		sleep(60);
		assertEquals(paused, clock.GetTime());

		// A resumed clock goes on from the paused time: the pause is not counted, nothing is lost.
		long before = System.currentTimeMillis();
		clock.Start();
		long resumed = clock.GetTime();
		long since = System.currentTimeMillis() - before;
		assertTrue("resumed at " + resumed + " after " + paused, resumed >= paused && resumed <= paused + since);
		sleep(60);
		assertTrue(clock.GetTime() >= paused + 50);
	}

	@Test
	public void startAndPauseAgainChangeNothing() throws InterruptedException {
		TClock clock = new TClock();
		clock.Start();
		sleep(60);
		// A second Start while running does not reset the time.
		clock.Start();
		assertTrue(clock.GetTime() >= 50);
		clock.Pause();
		long paused = clock.GetTime();
		sleep(60);
		// A second Pause does not move the paused time.
		clock.Pause();
		assertEquals(paused, clock.GetTime());
	}
}
