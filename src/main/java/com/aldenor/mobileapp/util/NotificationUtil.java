/*
 * Holds the app-wide background flag, which the messaging service reads straight from the public
 * field. Also checks whether notifications are enabled for the app, using the context from
 * AldeNorApplication.with().
 */
package com.aldenor.mobileapp.util;

import android.support.v4.app.NotificationManagerCompat;

import com.aldenor.mobileapp.AldeNorApplication;

public class NotificationUtil {
    public static boolean isInBackground = false;

    public static boolean isNotificationEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AldeNorApplication.with());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static boolean isInBackground() {
        return isInBackground;
    }

    public static void setIsInBackground(boolean isInBackground) {
        NotificationUtil.isInBackground = isInBackground;
    }
}
