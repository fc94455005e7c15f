/*
 * Plays the game's side of the SDK under Robolectric and prints what comes back. It starts
 * CustomActivity, prints the notification channels and whether notifications are enabled, and
 * shows and then dismisses a native alert. It then points the mediation SDK at a local services
 * server, initializes it and runs two rewarded ad units through load and show. The callbacks
 * arrive on the main looper, so loadAndShow idles that looper until each ad ends. Finally, start
 * polls the server until the asynchronous events stop arriving, and then stops it.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;

import app.ServiceLocator;

import com.prinovia.nativealerts.NativeAlerts;
import com.prinovia.notificationstatuschecker.NotificationStatusChecker;
import com.unity3d.mediation.IRewardedAdLoadListener;
import com.unity3d.mediation.IRewardedAdShowListener;
import com.unity3d.mediation.ImpressionData;
import com.unity3d.mediation.RewardedAd;
import com.unity3d.mediation.UnityMediation;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.standin.MediationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's start. Unity, which is not here, starts CustomActivity and the game's scripts call the
 * plug-ins; this example plays that part under Robolectric and prints what comes back. The rewarded
 * ad is served by the mediation services' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    static final String GAME_ID = "4242424";

    @Test
    public void start() throws Exception {
        // setupActivity drives the activity through create, start and resume before it becomes the
        // context of every later call.
        CustomActivity activity = Robolectric.setupActivity(CustomActivity.class);
        for (NotificationChannel channel : activity.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("channel " + channel.getId() + " \"" + channel.getName() + "\" importance "
                    + channel.getImportance() + " sound " + channel.getSound());
        }
        System.out.println("notifications enabled: " + new NotificationStatusChecker(activity).areNotificationsEnabled()
                + ", from context: " + NotificationStatusChecker.areNotificationsEnabledFromContext(activity));

        new NativeAlerts().showAlertOneButton(activity, "Doofus Drop", "Welcome back!", "OK");
        // The shadow keeps the dialog most recently shown, which is the alert just opened, and the
        // title and message are read back from that shadow.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("alert: \"" + shadowOf(alert).getTitle() + "\" \"" + shadowOf(alert).getMessage() + "\"");
        // Clicking the positive button runs the alert's own button handling, as a player tapping
        // OK would.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MediationServices services = new MediationServices();
        // SERVICES_URL_PROPERTY is a compile-time constant, so reading it does not initialize
        // ServiceLocator. The shared instance, whose constructor reads this property, is made
        // later, when it is first used, and so sends configuration, tracking and diagnostics to
        // this local server, provided nothing touched ServiceLocator before this line.
        System.setProperty(ServiceLocator.SERVICES_URL_PROPERTY, services.url());
        // The listener prints the state once the SDK reports that initialization is complete.
        UnityMediation.initialize(GAME_ID, () -> System.out.println("mediation: " + UnityMediation.getInitializationState()));
        loadAndShow(activity, "Rewarded_Android");
        loadAndShow(activity, "Unlisted_Android");

        // The events are sent asynchronously: wait until no more arrive.
        for (int seen = -1; seen != services.received().size(); Thread.sleep(500)) {
            // seen starts at -1, so the loop condition always holds on entry. Each pass records
            // the count and sleeps 500 ms, and the loop stops once a 500 ms window adds nothing:
            // counts of 4, 7, 7 end it at 7.
            seen = services.received().size();
        }
        System.out.println("the services received " + services.received().size() + " events");
        // The server is stopped only after the count settles, so late events still reach it.
        services.stop();
    }

    /**
     * Loads one ad unit and, if it loads, shows it at once, printing every callback. It returns
     * when the ad closes, fails to show or fails to load, or after 30 seconds.
     */
    static void loadAndShow(CustomActivity activity, String adUnitId) throws InterruptedException {
        // This is a one-element array because the anonymous listeners can capture only effectively
        // final locals, yet they must still mark the ad done.
        boolean[] done = {false};
        IRewardedAdShowListener showListener = new IRewardedAdShowListener() {
            @Override public void onRewardedShowed(RewardedAd ad) { System.out.println(adUnitId + ": shown"); }
            @Override public void onRewardedImpression(RewardedAd ad, ImpressionData data) {
                // The data is null when the ad unit's configuration disables impression reporting,
                // hence the check.
                System.out.println(adUnitId + ": impression of line item " + (data != null ? data.lineItemName : null));
            }
            @Override public void onRewardedClicked(RewardedAd ad) { System.out.println(adUnitId + ": clicked"); }
            @Override public void onUserRewarded(RewardedAd ad, IMediationReward reward) {
                System.out.println(adUnitId + ": rewarded " + reward.getAmount());
            }
            @Override public void onRewardedClosed(RewardedAd ad) {
                System.out.println(adUnitId + ": closed, " + ad.getAdState());
                done[0] = true;
            }
            @Override public void onRewardedFailedShow(RewardedAd ad, ShowError error, String message) {
                System.out.println(adUnitId + ": failed to show, " + error + " " + message);
                done[0] = true;
            }
        };
        RewardedAd rewardedAd = new RewardedAd(activity, GAME_ID, adUnitId);
        rewardedAd.load(new IRewardedAdLoadListener() {
            @Override public void onRewardedLoaded(RewardedAd ad) {
                System.out.println(adUnitId + ": loaded, " + ad.getAdState());
                // Showing from inside the load callback means a show always follows a successful
                // load, on the UI thread.
                ad.show(showListener);
            }
            @Override public void onRewardedFailedLoad(RewardedAd ad, LoadError error, String message) {
                System.out.println(adUnitId + ": failed to load, " + error + " " + message);
                done[0] = true;
            }
        });
        // The callbacks come on the UI thread: run its loop until the ad is done.
        for (long end = System.currentTimeMillis() + 30000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // The SDK posts its callbacks to the UI thread, and under Robolectric posted work runs
            // only when the main looper is idled. Each 10 ms pass runs what was posted; without it
            // neither listener would be called and the loop would wait out the 30 seconds.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
