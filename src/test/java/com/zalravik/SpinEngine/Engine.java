package com.zalravik.SpinEngine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalravik.MysticPanda.MysticPanda;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TEvent;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;

import host.StubGL;

/**
 * The engine without the game: Robolectric launches the activity (its AppView opens the assets),
 * then this plays the GL thread with the renderer stand-in: surface created and sized at
 * 1024x768, and SECore.Initialize inside a frame, with no loading procedure. Tests then build
 * their own engine windows on the screen. It starts once per test class (each class runs in its
 * own JVM; the engine's statics outlive the activity), and later calls find it started.
 */
final class Engine {
	static final GL11 gl = StubGL.create();
	private static boolean started;

	private Engine() {}

	static void start() {
		if (started) return;
		started = true;
		Robolectric.buildActivity(MysticPanda.class).setup();
		idle();
		AppView.GetInstance().stopAnimation();
		TRenderer renderer = TRenderer.GetInstance();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 1024, 768);
		run(() -> SECore.Initialize(TPlatform.GetInstance(), "SpinEngineTest", 1024, 768, false, null,
				null));
	}

	/** Runs the work on the GL thread inside a frame (texture loads wait for one). */
	static void run(Runnable work) {
		TRenderer.GetInstance().queueEvent(work);
		frame();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame: the engine's tasks, one queued event, the drawing. */
	static void frame() {
		TRenderer.GetInstance().onDrawFrame(gl);
		idle();
	}

	/** Frames with real time passing (the engine clock reads the wall clock). */
	static boolean playUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
			sleep(5);
		}
		return true;
	}

	static void play(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			sleep(5);
		}
	}

	/** A finger's touch at a point of the 1024x768 layout; its frame handles it. */
	static void touch(TEvent.EEventCode type, int x, int y) {
		TEvent event = new TEvent();
		event.mType = type;
		event.mPoint.x = x;
		event.mPoint.y = y;
		TPlatform.GetInstance().AddEvent(event);
		frame();
	}

	static void tap(int x, int y) {
		touch(TEvent.EEventCode.kMouseDown, x, y);
		touch(TEvent.EEventCode.kMouseUp, x, y);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
