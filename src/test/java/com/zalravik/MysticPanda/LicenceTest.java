/*
 * Drives the Android licence dialog that comes up on launch: its Buy button starts a view intent
 * whose id query parameter is the app's package, and its other button finishes the activity.
 */
package com.zalravik.MysticPanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start ends at the unlicensed dialog, since the licence stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	@Test
	public void unlicensedDialogBuysOrQuits() {
		// Only Android's setup and a looper idle run here, with no GL surface or engine init,
		// which is enough for the dialog to show.
		MysticPanda activity = Host.launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Application not licensed", shadowOf(dialog).getTitle().toString());
		assertEquals("Buy", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that any work the click posts is done before the started
		// activity is read.
		Host.idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.zalravik.MysticPanda", store.getData().getQueryParameter("id"));

		// Clicked on the same dialog object after Buy has been tested.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
	}
}
