/*
 * Extends the Unity player activity to register 31 high-importance notification channels at
 * startup, one for each squish sound. onCreate builds the IDs squish01 to squish31 and passes each
 * one to createFartChannel. That method sets each channel's sound to the raw resource with the
 * same name, so every ID must match a file in res/raw.
 */
package com.unity3d.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class CustomActivity extends com.unity3d.player.UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero padding matches the resource names, so 7 becomes "07" and then "squish07", while 12
        // stays "12".
        for (int i = 1; i <=31 ; i++) {
            String id = String.valueOf(i);
            if(id.length() < 2)
            {
              id = "0".concat(id);
            }

            id = "squish"+ id;
            createFartChannel(id);
        }

    }

    void createFartChannel(String id)
    {
        String name = "Farts";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // When an ID already exists from an earlier launch, creating the channel again does not
        // change the sound or vibration it was first given.
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        mChannel.setShowBadge(true);
        mChannel.setDescription("");
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        mChannel.setSound(
            Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://"
                    + CustomActivity.this.getPackageName()
                    + "/raw/"
                    + id),
            audioAttributes);
        mChannel.enableVibration(true);
        // The values alternate wait and vibrate times in milliseconds: wait 400, then vibrate 400.
        mChannel.setVibrationPattern(new long[]{400, 400});
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(mChannel);
        Log.i("CustomActivity", "createFartChannel: " + id);
    }
}
