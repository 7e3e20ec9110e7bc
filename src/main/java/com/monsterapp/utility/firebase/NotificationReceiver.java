package com.monsterapp.utility.firebase;

/**
 * The unread count of the notifications received.
 */
public class NotificationReceiver
{
    public static int unreadCount = 0;
}
