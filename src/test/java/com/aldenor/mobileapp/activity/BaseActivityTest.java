/*
 * Robolectric tests of how an activity, here SplashActivity, reacts to connectivity broadcasts. A
 * lost connection shows exactly one alert until it is dismissed, and a destroyed activity ignores
 * later broadcasts.
 */
package com.aldenor.mobileapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.aldenor.mobileapp.Connectivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Counts every support AlertDialog shown during the test, dismissed ones included, since
     * ShadowDialog keeps every dialog shown. So the count rises by one for each dialog ever
     * created, and platform dialogs are ignored.
     */
    private static int disconnectDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void lostConnectionShowsOneDialogUntilOk() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Connectivity.broadcast(true);
        // A second offline broadcast while the first alert is showing must not add a dialog, so
        // the count stays 1.
        Connectivity.broadcast(false);
        Connectivity.broadcast(false);
        assertEquals(1, disconnectDialogs());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The internet connection was lost. Please check your network.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The lost connection is remembered: the splash keeps waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Once the first alert was dismissed, a new loss of connection shows a fresh dialog,
        // bringing the total to 2.
        Connectivity.broadcast(false);
        assertEquals(2, disconnectDialogs());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void destroyedActivityStopsWatching() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // After destroy, a broadcast must create no dialog, so the receiver must be gone.
        controller.pause().stop().destroy();
        Connectivity.broadcast(false);
        assertEquals(0, disconnectDialogs());
    }
}
