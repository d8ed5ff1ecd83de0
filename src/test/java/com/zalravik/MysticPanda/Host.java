package com.zalravik.MysticPanda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TEvent;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRenderer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.StubGL;

/**
 * Plays the host's part that a device plays: Robolectric launches the activity (the licence
 * stand-in refuses, so the unlicensed dialog comes up), and this plays the GL thread that
 * Robolectric never runs, with the renderer stand-in, behind that dialog.
 */
public final class Host {
	public static GL11 gl = StubGL.create();
	static ActivityController<MysticPanda> controller;

	private Host() {}

	/** Launches the activity as Android does; what comes up is the licence dialog. */
	public static MysticPanda launch() {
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
		surface();
		TRenderer.GetInstance().queueEvent(AppView.GetInstance()::initTasks);
		frame();
		AppView.GetInstance().stopAnimation();
		return activity;
	}

	/** The GL surface is created and sized at 1024x768; AppView's own timers are stopped. */
	public static void surface() {
		AppView.GetInstance().stopAnimation();
		TRenderer renderer = TRenderer.GetInstance();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 1024, 768);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame of the GL thread: the engine's tasks, one queued event, the drawing. */
	public static void frame() {
		TRenderer.GetInstance().onDrawFrame(gl);
		idle();
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) frame();
	}

	/** Frames with real time passing between them (the engine's timers read the wall clock). */
	public static void play(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			sleep(5);
		}
	}

	/** Plays frames until the condition holds; false when it doesn't within the time. */
	public static boolean playUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
			sleep(5);
		}
		return true;
	}

	/** Main menu → Play → the game screen, once the zoom from the menu is over. */
	static void toGame(SlotsGame g) {
		assertTrue(playUntil(() -> SECore.IsChild(g.playButton), 10000));
		tap(393 + 100, 303 + 20);   // Play
		assertTrue(playUntil(() -> g.GameTimer != null && g.GameTimer.IsEnabled() && g.menuFrontBuffer == null && g.spinButton.IsActive(), 20000));
	}

	/** Waits until the options screen, opened from the menu or the game screen, has slid in. */
	static void optionsOpen(SlotsGame g) {
		assertTrue(playUntil(() -> g.OptionsScreen != null && g.OptionsScreen.GetWindowRect().y1 == 0, 5000));
	}

	/** The options screen's close button; waits until the screen is gone. */
	static void closeOptions(SlotsGame g) {
		CSEDialog screen = g.OptionsScreen;
		tap(11 + 706 + 148, 623 + 55);
		assertTrue(playUntil(() -> !SECore.IsChild(screen), 5000));
	}

	/** A finger's tap at a point of the 1024x768 layout, one event a frame. */
	public static void tap(int x, int y) {
		touch(TEvent.EEventCode.kMouseDown, x, y);
		frame();
		touch(TEvent.EEventCode.kMouseUp, x, y);
		frame();
	}

	public static void touch(TEvent.EEventCode type, int x, int y) {
		TEvent event = new TEvent();
		event.mType = type;
		event.mPoint.x = x;
		event.mPoint.y = y;
		TPlatform.GetInstance().AddEvent(event);
	}

	/** Writes one of the game's save files, as a player's earlier run left it. */
	static void writeFile(String name, String text) throws IOException {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String readFile(String name) throws IOException {
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
