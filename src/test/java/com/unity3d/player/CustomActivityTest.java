/*
 * Starts CustomActivity and checks that it created exactly 31 notification channels, squish01 to
 * squish31. Each must have high importance, the same name, and a sound uri pointing at the raw
 * resource named after the channel id.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    @Test
    public void startingCreatesOneLoudChannelPerSquishSound() {
        CustomActivity activity = Robolectric.setupActivity(CustomActivity.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The exact count also rules out any other channels.
        assertEquals(31, manager.getNotificationChannels().size());
        for (int i = 1; i <= 31; i++) {
            // %02d pads to two digits: 1 gives "squish01" and 31 gives "squish31".
            String id = String.format("squish%02d", i);
            NotificationChannel channel = manager.getNotificationChannel(id);
            assertEquals("Farts", channel.getName());
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
            assertEquals(Uri.parse("android.resource://com.prinovia.doofusdrop/raw/" + id), channel.getSound());
        }
    }
}
