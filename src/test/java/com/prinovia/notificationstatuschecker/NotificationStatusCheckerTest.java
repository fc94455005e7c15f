/*
 * Switches the shadow NotificationManager's enabled flag off and then on. Each time it checks that
 * the instance method and the static method taking a context both report the same value.
 */
package com.prinovia.notificationstatuschecker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationStatusCheckerTest {
    @Test
    public void tellsWhetherTheAppsNotificationsAreEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        // The Robolectric shadow controls what the manager reports. Both values are tested, so a
        // checker that always gave one fixed answer would fail one of the two halves.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(new NotificationStatusChecker(context).areNotificationsEnabled());
        assertFalse(NotificationStatusChecker.areNotificationsEnabledFromContext(context));

        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(new NotificationStatusChecker(context).areNotificationsEnabled());
        assertTrue(NotificationStatusChecker.areNotificationsEnabledFromContext(context));
    }
}
