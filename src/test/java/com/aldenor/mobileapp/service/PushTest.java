/*
 * Robolectric tests of the app's Firebase services, run against the stubbed RemoteMessage and
 * FirebaseInstanceId. A token refresh reloads the home URL in a started MainActivity. A message
 * while MainActivity is in front becomes an alert, and one while it is paused becomes a
 * notification.
 */
package com.aldenor.mobileapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldenor.mobileapp.R;
import com.aldenor.mobileapp.activity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Each test plays the push service: Robolectric creates the app's service and the test calls it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String BASE_URL = "https://android2.mobileshop.example";

    /**
     * Builds a message with an optional path data entry and a notification payload, and delivers
     * it directly to a freshly created messaging service. It then idles the main looper so any
     * work the service posted there has run before the caller asserts.
     */
    private static void push(String title, String body, String path) {
        RemoteMessage message = new RemoteMessage("sender",
                path == null ? null : Collections.singletonMap("path", path),
                new RemoteMessage.Notification(title, body));
        Robolectric.buildService(ASOTVFirebaseMessagingService.class).create().get().onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLoaded(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wvContent)).getLastLoadedUrl();
    }

    /**
     * Reads a TextView in the dialog by id. The title uses appcompat's alertTitle id and the
     * message uses android's message id.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshedTokenLoadsThePageInAStartedMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((WebView) activity.findViewById(R.id.wvContent)).loadUrl("about:blank");

        // The WebView was reset to about:blank first, so the assertion shows the refresh itself
        // reloaded the home URL with the current token.
        Robolectric.buildService(ASOTVFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(BASE_URL + "/?device=android;enabled;" + token, lastLoaded(activity));
    }

    @Test
    public void messageInFrontShowsDialogWhoseOkOpensThePath() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // An empty title falls back to the app name AldeNor, and with no path the negative button
        // is hidden.
        push("", "Your order shipped", null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("AldeNor", text(first, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Your order shipped", text(first, android.R.id.message));
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // A second message replaces the first dialog. Having a path shows the negative button, and
        // OK loads BASE_URL/sale/today.
        push("Sale", "Today only", "sale/today");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Sale", text(second, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals(View.VISIBLE, second.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BASE_URL + "/sale/today", lastLoaded(activity));
    }

    @Test
    public void messageInBackgroundPostsNotificationThatOpensMainActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing puts MainActivity in the background, so the message must post an auto-cancelling
        // notification instead of a dialog.
        controller.pause();

        push(null, "Back in stock", "items/7");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // A null title also falls back to AldeNor.
        assertEquals("AldeNor", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Back in stock", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap's PendingIntent targets MainActivity; its extras are not checked.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
