/*
 * Turns each incoming push message into either a system notification or an in-app local broadcast.
 * onMessageReceived takes the "path" entry from the data payload and the title and body from the
 * notification payload, then reads the shared NotificationUtil.isInBackground flag to pick a
 * route. In the background, sendNotification shows a notification and drops the path. In the
 * foreground, notify sends title, message and path to LocalBroadcastManager receivers.
 */
package com.aldenor.mobileapp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.aldenor.mobileapp.R;
import com.aldenor.mobileapp.activity.MainActivity;
import com.aldenor.mobileapp.util.ASOTVLog;
import com.aldenor.mobileapp.util.NotificationUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class ASOTVFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ASOTVFirebaseMessagingService";

    public static final String EXTRA_TITLE = "ASOTVFirebaseMessagingService.EXTRA_TITLE";
    public static final String EXTRA_MSG = "ASOTVFirebaseMessagingService.EXTRA_MSG";
    public static final String EXTRA_PATH = "ASOTVFirebaseMessagingService.EXTRA_PATH";
    /**
     * Action of the local broadcast sent by notify; receivers read EXTRA_TITLE, EXTRA_MSG and
     * EXTRA_PATH from it.
     */
    public static final String ON_MESSAGE_RECEIVED = "ASOTVFirebaseMessagingService.ON_MESSAGE_RECEIVED";

    public static final String DATA_PATH = "path";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ASOTVLog.d(TAG, "From: " + remoteMessage.getFrom());

        // Stays empty when the data payload has no entries; if there is a payload without a "path"
        // key, Map.get gives null instead.
        String path = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            ASOTVLog.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            path = data.get(DATA_PATH);
        }

        // Both stay empty for a data-only message, so the foreground broadcast then carries an
        // empty title and message.
        String message = "";
        String title = "";
        if (remoteMessage.getNotification() != null) {
            ASOTVLog.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            message = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();
        }

        // The flag is set through NotificationUtil; while it is false, no system notification is
        // shown and only the broadcast goes out.
        if(NotificationUtil.isInBackground) {
            sendNotification(title, message);
        } else {
            notify(title, message, path);
        }
    }

    private void notify(String title, String message, String path) {
        Intent intent = new Intent(ON_MESSAGE_RECEIVED);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MSG, message);
        intent.putExtra(EXTRA_PATH, path);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Create and show a simple notification containing the received message.
     *
     * @param title Notification title; the app name is used when empty.
     * @param messageBody Message received.
     */
    private void sendNotification(String title, String messageBody) {
        // isEmpty also treats null as empty, so a missing notification title falls back to the app
        // name.
        if (TextUtils.isEmpty(title))
            title = getString(R.string.app_name);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_ONE_SHOT, the pending intent can fire only once and opens
        // MainActivity with CLEAR_TOP.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_app_icon);
        else
            notificationBuilder.setSmallIcon(R.mipmap.notification_icon);

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new notification replaces the one shown before instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
