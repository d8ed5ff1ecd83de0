package com.zalravik.SpinEngine;

import com.zalravik.MysticPanda.Host;
import com.zalravik.iEngine.TEvent;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

/**
 * The engine without the game: the game's Host launches the activity (its AppView opens the
 * assets) and makes the GL surface with the renderer stand-in: surface created and sized at
 * 1024x768, and SECore.Initialize inside a frame, with no loading procedure. Tests then build
 * their own engine windows on the screen. It starts once per test class (each class runs in its
 * own JVM; the engine's statics outlive the activity), and later calls find it started.
 */
final class Engine {
	private static boolean started;

	private Engine() {}

	static void start() {
		// Later calls in the same class return here, since the engine's statics outlive the
		// activity.
		if (started) return;
		started = true;
		Host.launch();
		Host.surface();
		// Initialize goes through run, so it happens on the GL thread inside a frame.
		run(() -> SECore.Initialize(TPlatform.GetInstance(), "SpinEngineTest", 1024, 768, false, null,
				null));
	}

	/** Runs the work on the GL thread inside a frame (texture loads wait for one). */
	static void run(Runnable work) {
		// Queued for the GL thread; the frame that follows is where it runs.
		TRenderer.GetInstance().queueEvent(work);
		Host.frame();
	}

	/** A finger's touch at a point of the 1024x768 layout; its frame handles it. */
	static void touch(TEvent.EEventCode type, int x, int y) {
		Host.touch(type, x, y);
		// Events reach windows only in a frame, so the touch is handled before this returns.
		Host.frame();
	}
}
