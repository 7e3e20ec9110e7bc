/*
 * Cancels every notification the app shows, and resets the unread counts. There are two separate
 * static counts, here and in NotificationReceiver, so clearBadge zeroes both.
 */
package com.monsterapp.utility.firebase;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications and their unread count.
 */
public class MyFirebaseMessagingService
{
    public static int unreadCount = 0;

    public static void clearNotifications(Context context)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearBadge(Context context)
    {
        unreadCount = 0;
        NotificationReceiver.unreadCount = 0;
    }
}
