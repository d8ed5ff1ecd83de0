package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TPlatform's event queue and swipe rules: events reach the windows one a frame, and a swipe
 * that a callback claims takes the touches that made it away from the windows.
 */
@RunWith(RobolectricTestRunner.class)
public class TPlatformTest {
	/** What the window under the finger received, e.g. "kMouseDown 100,300". */
	private final List<String> received = new ArrayList<String>();
	/** The swipe callbacks that ran, by direction. */
	private final List<String> swipes = new ArrayList<String>();
	private TWindow window;
	private TPlatform platform;

	@Before
	public void setUp() {
		// TPlatform loads strings.xml through TFile, which reads the AppView's context.
		AppView.instance = new AppView(RuntimeEnvironment.getApplication(), null);
		platform = TPlatform.GetInstance();
		// TPlatform is a single instance, so events left by earlier tests are drained first.
		while (platform.GetEvent() != null) {}
		// Callbacks from earlier tests are cleared; swipes are only claimed by a set callback.
		platform.SetOnSwipeFromLeft(null);
		platform.SetOnSwipeFromRight(null);
		platform.SetOnSwipeFromTop(null);
		platform.SetOnSwipeFromBottom(null);

		window = new TWindow() {
			@Override
			public boolean OnMouseDown(TPoint p) { return record("kMouseDown", p); }
			@Override
			public boolean OnMouseUp(TPoint p) { return record("kMouseUp", p); }
			@Override
			public boolean OnMouseMove(TPoint p) { return record("kMouseMove", p); }
		};
		// The window covers the whole 1024x768 screen, so every touch lands on it.
		window.mRect = new TRect(0, 0, 1024, 768);
		TWindowManager.GetInstance().GetScreen().AdoptChild(window);
	}

	@After
	public void tearDown() {
		// Removed so the next test's window is not covered by this one.
		TWindowManager.GetInstance().GetScreen().OrphanChild(window);
	}

	private boolean record(String type, TPoint p) {
		received.add(type + " " + p.x + "," + p.y);
		// true marks the event as handled by this window.
		return true;
	}

	private void touch(TEvent.EEventCode type, int x, int y) {
		TEvent event = new TEvent();
		event.mType = type;
		event.mPoint.x = x;
		event.mPoint.y = y;
		// AddEvent only queues; nothing reaches a window until a frame runs.
		platform.AddEvent(event);
	}

	private void frames(int count) {
		// Each OnTaskAnimate is one frame and hands on one queued event.
		for (int i = 0; i < count; i++) platform.OnTaskAnimate();
	}

	/** A finger path: down at the first point, moves through the others, up at the last one. */
	private void drag(int... xy) {
		touch(TEvent.EEventCode.kMouseDown, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) touch(TEvent.EEventCode.kMouseMove, xy[i], xy[i + 1]);
		// Two points give three events: down, one move, up.
		touch(TEvent.EEventCode.kMouseUp, xy[xy.length - 2], xy[xy.length - 1]);
	}

	private void onAllSwipes() {
		platform.SetOnSwipeFromLeft(() -> swipes.add("left"));
		platform.SetOnSwipeFromRight(() -> swipes.add("right"));
		platform.SetOnSwipeFromTop(() -> swipes.add("top"));
		platform.SetOnSwipeFromBottom(() -> swipes.add("bottom"));
	}

	@Test
	public void eventsReachTheWindowsOneAFrameInOrder() {
		// Down, move and up at one point is no swipe, so all three events stay queued.
		drag(100, 300, 100, 300);
		frames(1);
		assertEquals(List.of("kMouseDown 100,300"), received);
		frames(1);
		assertEquals(List.of("kMouseDown 100,300", "kMouseMove 100,300"), received);
		frames(1);
		assertEquals(List.of("kMouseDown 100,300", "kMouseMove 100,300", "kMouseUp 100,300"), received);
	}

	@Test
	public void swipeGoesToTheCallbackOfItsDirection() {
		onAllSwipes();
		// Swipes are recognised as events are added, without frames: rightward is from the left,
		// leftward from the right, downward from the top, upward from the bottom.
		drag(100, 300, 200, 300);
		drag(600, 300, 500, 300);
		drag(300, 100, 300, 200);
		drag(300, 600, 300, 500);
		assertEquals(List.of("left", "right", "top", "bottom"), swipes);
	}

	@Test
	public void claimedSwipeDropsTheQueuedMouseEvents() {
		onAllSwipes();
		touch(TEvent.EEventCode.kMouseDown, 10, 10);
		// This tap is still queued when the swipe comes, and the claimed swipe drops it too.
		touch(TEvent.EEventCode.kMouseUp, 10, 10);   // a tap before the swipe, still queued
		// The swipe's mouse-down starts its path afresh, without the tap's point.
		drag(100, 300, 160, 305, 220, 300);
		// 8 frames exceed the 7 queued events, so any survivor would have reached the window.
		frames(8);
		assertEquals(List.of("left"), swipes);
		assertEquals(List.of(), received);
	}

	@Test
	public void driftUpTo017OfTheDistanceStillSwipes() {
		onAllSwipes();
		// 17 px over 100 px is a drift of 0.17, the most allowed; 18 px below is too much.
		drag(300, 100, 317, 200);   // 17 px sideways over 100 px down
		drag(100, 300, 200, 317);   // 17 px down over 100 px across
		assertEquals(List.of("top", "left"), swipes);

		swipes.clear();
		drag(300, 100, 318, 200);
		drag(100, 300, 200, 318);
		// Every point counts, not only the end: here the middle one drifts too far.
		drag(100, 300, 150, 340, 200, 300);
		// Nothing was claimed, so all 3 + 3 + 4 = 10 events reach the window.
		frames(10);
		assertEquals(List.of(), swipes);
		assertEquals(10, received.size());
	}

	@Test
	public void onlyMoreThan20PxSwipes() {
		onAllSwipes();
		// 20 px is not enough; 21 px leftward swipes from the right and 21 px upward from the
		// bottom.
		drag(300, 300, 280, 300);
		drag(300, 300, 300, 280);
		assertEquals(List.of(), swipes);
		drag(300, 300, 279, 300);
		drag(300, 300, 300, 279);
		assertEquals(List.of("right", "bottom"), swipes);
	}

	@Test
	public void swipeWithoutCallbackIsNotClaimed() {
		List<Integer> seenByNextHandler = new ArrayList<Integer>();
		// Returning false leaves the gesture unclaimed for the next handler.
		TGestureHandler next = (Vector<TPoint> gesture) -> {
			seenByNextHandler.add(gesture.size());
			return false;
		};
		platform.RegisterGestureHandler(next);
		try {
			// No swipe callback is set, so the swipe is not claimed: the window gets all 4 events
			// and the handler a gesture of 3 points.
			drag(100, 300, 160, 300, 220, 300);
			frames(4);
			assertEquals(4, received.size());
			assertEquals(List.of(3), seenByNextHandler);
			assertTrue(swipes.isEmpty());
		} finally {
			// Unregistered in finally, so a failed check leaves no handler on the shared platform.
			platform.UnregisterGestureHandler(next);
		}
	}
}
