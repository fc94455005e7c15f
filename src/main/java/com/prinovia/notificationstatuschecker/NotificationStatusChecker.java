/*
 * Reports whether the user allows this app to post notifications, as returned by
 * NotificationManagerCompat, and logs the result. The instance method uses the context given at
 * construction, while the static variant takes its context per call and needs no instance.
 */
package com.prinovia.notificationstatuschecker;

import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class NotificationStatusChecker
{
    private Context context;
    private static final String LOGTAG = "UnityU";

    public NotificationStatusChecker(Context context)
    {
        this.context = context;
    }

    public boolean areNotificationsEnabled()
    {
        // The setting is read anew on each call, so a change the user makes in system settings
        // shows on the next call.
        final boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Log.i(LOGTAG, "Notifications enabled :: " + notificationsEnabled);
        return notificationsEnabled;
    }

    public static boolean areNotificationsEnabledFromContext(Context c )
    {
        final boolean notificationsEnabled = NotificationManagerCompat.from(c).areNotificationsEnabled();
        Log.i(LOGTAG, "From custom context notifications enabled :: " + notificationsEnabled);
        return notificationsEnabled;
    }
}
