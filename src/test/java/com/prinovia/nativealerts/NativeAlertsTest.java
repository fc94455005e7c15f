/*
 * Shows a one-button alert on a Robolectric activity and checks its title, message and button
 * text. It then checks that a back press leaves the alert showing and that a click on the button
 * closes it.
 */
package com.prinovia.nativealerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeAlertsTest {
    @Test
    public void onlyTheButtonClosesTheAlert() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        new NativeAlerts().showAlertOneButton(activity, "Title", "Message", "Got it");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Got it", button.getText().toString());

        // The alert is still showing after the back press, so back does not cancel it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        button.performClick();
        // The click's dismissal is handled through the main looper, so the looper is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
