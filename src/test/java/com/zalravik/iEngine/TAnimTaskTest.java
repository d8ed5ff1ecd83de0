package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** TAnimTask, the task that animates its owner window once every delay on its clock. */
public class TAnimTaskTest {

	/** A clock that reads the time it is set to. */
	private static class SetClock extends TClock {
		long now;

		@Override
		public long GetTime() {
			return now;
		}
	}

	/** A window that counts its animation calls. */
	private static class Counted extends TWindow {
		int calls;

		@Override
		public boolean OnTaskAnimate() {
			calls++;
			return true;
		}
	}

	/** With forceFrequency, a run at 1.5 delays animates once, and a run a delay later once more. */
	@Test
	public void forcedFrequencyAnimatesOncePerElapsedDelay() {
		SetClock clock = new SetClock();
		Counted window = new Counted();
		TAnimTask task = new TAnimTask(clock);
		task.Owner = window;
		// A delay of 100 with forceFrequency on.
		task.SetDelay(100, true, false, true);

		// At 150, 1.5 delays have passed: one animation call, not one and a half.
		clock.now = 150;
		assertTrue(task.Ready(TTask.ETaskContext.eNormal));
		assertTrue(task.DoTask());
		assertEquals(1, window.calls);

		// At 250 one more whole delay has passed since 150, so exactly one more call.
		clock.now = 250;
		assertTrue(task.Ready(TTask.ETaskContext.eNormal));
		assertTrue(task.DoTask());
		assertEquals(2, window.calls);
	}
}
