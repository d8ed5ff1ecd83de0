package com.zalravik.MysticPanda;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TEvent;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.StubGL;

/**
 * Plays the host's part that a device plays: Robolectric launches the activity (the licence
 * stand-in refuses, so the unlicensed dialog comes up), and this plays the GL thread that
 * Robolectric never runs, with the renderer stand-in, behind that dialog.
 */
final class Host {
	static final GL11 gl = StubGL.create();
	static ActivityController<MysticPanda> controller;

	private Host() {}

	/** Launches the activity as Android does; what comes up is the licence dialog. */
	static MysticPanda launch() {
		// The audio device's stand-in: every data source has media info, so sounds play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(MysticPanda.class).setup();
		idle();
		return controller.get();
	}

	/**
	 * Launches the activity, then plays the GL thread: the surface is created and sized, and the
	 * init tick runs Main and the loading inside a frame, as the engine's timer asks for it.
	 */
	static MysticPanda start() {
		MysticPanda activity = launch();
		AppView view = AppView.GetInstance();
		view.stopAnimation();
		TRenderer renderer = TRenderer.GetInstance();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 1024, 768);
		renderer.queueEvent(view::initTasks);
		frame();
		view.stopAnimation();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame of the GL thread: the engine's tasks, one queued event, the drawing. */
	static void frame() {
		TRenderer.GetInstance().onDrawFrame(gl);
		idle();
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) frame();
	}

	/** Frames with real time passing between them (the engine's timers read the wall clock). */
	static void play(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			sleep(5);
		}
	}

	/** Plays frames until the condition holds; false when it doesn't within the time. */
	static boolean playUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
			sleep(5);
		}
		return true;
	}

	/** A finger's tap at a point of the 1024x768 layout, one event a frame. */
	static void tap(int x, int y) {
		touch(TEvent.EEventCode.kMouseDown, x, y);
		frame();
		touch(TEvent.EEventCode.kMouseUp, x, y);
		frame();
	}

	static void touch(TEvent.EEventCode type, int x, int y) {
		TEvent event = new TEvent();
		event.mType = type;
		event.mPoint.x = x;
		event.mPoint.y = y;
		TPlatform.GetInstance().AddEvent(event);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
