package com.zalravik.MysticPanda;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TWindow;
import com.zalravik.iEngine.TWindowSpider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README): Robolectric, the host, launches the real MysticPanda activity; this prints
 * what comes up, then plays the host's GL thread behind the licence dialog and prints the
 * windows the engine has put on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() {
		Host.start();
		// Null when no dialog has been shown.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
			System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		}
		// Runs the host's frames so the engine draws its screen behind the dialog.
		Host.play(1000);
		System.out.println("Behind it, the engine's screen:");
		TPlatform.GetInstance().GetWindowManager().GetScreen().ForEachChild(new TWindowSpider() {
			public boolean Process(TWindow window) {
				TRect r = window.GetWindowRect();
				// Only enabled windows are printed.
				if (window.IsEnabled()) System.out.println("  " + window.getClass().getSimpleName()
						+ " (" + r.x1 + "," + r.y1 + ")-(" + r.x2 + "," + r.y2 + ")");
				return true;
			}
		});
	}
}
