/*
 * Robolectric tests that call AppLovinX as the native game does, against stub AppLovin and
 * Chartboost SDKs whose loads, closes and GL-thread work all wait on the main looper.
 * ShadowAppLovinX records each callback AppLovinX sends to the game as a string in calls. The ad
 * tests check the fallback order (AppLovin, then Chartboost, then 0) and which kinds of ad are
 * cached again after a show.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Each test launches the game and calls AppLovinX as the native game does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppLovinX.class)
public class AppLovinXTest {

    /**
     * The callbacks, in order, that one completed fullscreen show sends to the game, so each such
     * show adds exactly two entries.
     */
    private static final List<String> SHOWN_ONCE = Arrays.asList("adDisplayed", "adHidden");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void clearCalls() {
        // calls is static in the shadow, so entries left by an earlier test would otherwise be
        // counted here.
        ShadowAppLovinX.calls.clear();
    }

    /**
     * Both no-fill flags are static and would leave later tests with no ads;
     * startLoadsEveryKindOfAd also calls this mid-test to turn fill back on.
     */
    @After
    public void fill() {
        AppLovinSdk.noFill = false;
        Chartboost.noFill = false;
    }

    /**
     * Stub loads, closes and GL-thread callbacks are all posted to the main looper, so nothing
     * after a call happens until this runs the pending tasks, including ones they post.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppActivity launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches with no fill anywhere, and uses up the ads that earlier launches cached. */
    private static void launchWithoutAds() {
        AppLovinSdk.noFill = true;
        Chartboost.noFill = true;
        launch();
        // Showing each kind uses up any ad left cached by earlier tests, since the Chartboost
        // stub's cache is static; with noFill set, nothing is loaded again.
        AppLovinX.showInterstitialAds();
        AppLovinX.showRewardAds();
        AppLovinX.showMoreApps();
        idle();
        // The shows above may have sent adDisplayed and adHidden, so they are dropped to start
        // from an empty list.
        ShadowAppLovinX.calls.clear();
    }

    @Test
    public void startLoadsEveryKindOfAd() {
        launchWithoutAds();
        assertEquals(0, AppLovinX.hasInterstitialAds() + AppLovinX.hasRewardAds() + AppLovinX.hasMoreApps());

        fill();
        launch();
        assertEquals(1, AppLovinX.hasInterstitialAds());
        assertEquals(1, AppLovinX.hasRewardAds());
        assertEquals(1, AppLovinX.hasMoreApps());
    }

    @Test
    public void interstitialIsAppLovinFirstThenChartboostThenNone() {
        launch();
        assertEquals(1, AppLovinX.showInterstitialAds());
        // show returns 1 at once, but adDisplayed reaches the game only once the main looper runs,
        // because the engine stub uses it as the GL thread.
        assertTrue(ShadowAppLovinX.calls.isEmpty());
        idle();
        assertEquals(SHOWN_ONCE, ShadowAppLovinX.calls);

        // the AppLovin ad loaded after the hide is shown next; Chartboost's stays cached
        AppLovinSdk.noFill = true;
        assertEquals(1, AppLovinX.showInterstitialAds());
        idle();
        assertTrue(Chartboost.hasInterstitial("Default"));

        assertEquals(1, AppLovinX.showInterstitialAds());
        idle();
        // The third show took Chartboost's interstitial, and unlike the rewarded video it is not
        // cached again after dismissal.
        assertFalse(Chartboost.hasInterstitial("Default"));
        // Three shows at two entries each: 3 × 2 = 6.
        assertEquals(3 * 2, ShadowAppLovinX.calls.size());

        // with no ad to show, 0, and a new AppLovin load is asked for
        assertEquals(0, AppLovinX.hasInterstitialAds());
        AppLovinSdk.noFill = false;
        assertEquals(0, AppLovinX.showInterstitialAds());
        idle();
        assertEquals(1, AppLovinX.hasInterstitialAds());
        // Nothing was shown, so the count stays 6; only the reload that the failed show asked for
        // turned hasInterstitialAds to 1.
        assertEquals(3 * 2, ShadowAppLovinX.calls.size());
    }

    @Test
    public void rewardIsAppLovinFirstThenChartboostCachedAgain() {
        launch();
        assertEquals(1, AppLovinX.showRewardAds());
        idle();
        assertEquals(SHOWN_ONCE, ShadowAppLovinX.calls);

        // the incentivized ad preloaded after the hide is shown next; Chartboost's video stays cached
        AppLovinSdk.noFill = true;
        Chartboost.noFill = true;
        assertEquals(1, AppLovinX.showRewardAds());
        idle();
        assertTrue(Chartboost.hasRewardedVideo("Default"));

        // Chartboost's video, cached again after its dismissal
        Chartboost.noFill = false;
        assertEquals(1, AppLovinX.showRewardAds());
        idle();
        // 1 because Chartboost's video, just shown, was cached again on dismissal while its fill
        // was on.
        assertEquals(1, AppLovinX.hasRewardAds());
        assertEquals(3 * 2, ShadowAppLovinX.calls.size());

        Chartboost.noFill = true;
        assertEquals(1, AppLovinX.showRewardAds());
        idle();
        // With Chartboost fill off, the recache after this show fails, and AppLovin is still off,
        // so no rewarded ad is left and show gives 0.
        assertEquals(0, AppLovinX.hasRewardAds());
        assertEquals(0, AppLovinX.showRewardAds());
    }

    @Test
    public void moreAppsShowsChartboostsPageOnce() {
        launch();
        assertEquals(1, AppLovinX.showMoreApps());
        idle();
        assertFalse(Chartboost.hasMoreApps("Default"));
        // Unlike the other kinds, the more-apps page sends no callbacks to the game and is not
        // cached again, so both calls below give 0.
        assertTrue(ShadowAppLovinX.calls.isEmpty());
        assertEquals(0, AppLovinX.hasMoreApps());
        assertEquals(0, AppLovinX.showMoreApps());
    }

    @Test
    public void notificationAlarmIsReplacedFiredAndRemoved() throws Exception {
        AppActivity activity = launch();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        long now = ShadowSystem.currentTimeMillis();
        AppLovinX.addNotification("Come back!", 60);
        AppLovinX.addNotification("Your diamonds are ready", 3600);
        // Only one alarm remains because the second addNotification replaced the first.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The delay is in seconds: 3600 from the later call gives now + 3,600,000 ms, so the
        // 60-second alarm is gone.
        assertEquals(now + 3600 * 1000, alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent by hand delivers the broadcast that posts the
        // notification once the looper is idled.
        alarm.operation.send();
        idle();
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your diamonds are ready", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Triple Diamond", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        AppLovinX.removeNotifications();
        assertNull(alarms.peekNextScheduledAlarm());
        AppLovinX.removeNotifications();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /**
     * Shows the dialog through the main looper, checks that all four strings reached it, and
     * returns it so a test can press a button.
     */
    private static AlertDialog rateMe(String title, String msg, String ok, String no) {
        AppLovinX.rateMe(title, msg, ok, no);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(msg, shadowOf(dialog).getMessage());
        assertEquals(ok, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(no, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        return dialog;
    }

    @Test
    public void rateMeButtonsReachTheGame() {
        launch();
        rateMe("Rate us", "Enjoying the game?", "Sure", "Later").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        rateMe("Rate", "Five stars?", "OK", "No").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Positive gives 0 and negative gives 1, listed in click order; each reaches the game only
        // after the idle.
        assertEquals(Arrays.asList("callbackRateMe 0", "callbackRateMe 1"), ShadowAppLovinX.calls);
    }

    @Test
    public void shareSendsTheImageWithTextAndUrl() throws Exception {
        AppActivity activity = launch();
        String previous = null;
        // Two rounds with images of different widths (8 and 16 px) check that each share gets a
        // new MediaStore image URI.
        for (int i = 1; i <= 2; i++) {
            File file = folder.newFile("shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8 * i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AppLovinX.share(file.getPath(), "Score " + i, "https://example.org/" + i, "Title " + i, "Shot " + i);
            idle();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // The shared text is the text argument, then one space, then the URL.
            assertEquals("Score " + i + " https://example.org/" + i, send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("Title " + i, send.getStringExtra(Intent.EXTRA_SUBJECT));
            String stream = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
            assertTrue(stream.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
            assertNotEquals(previous, stream);
            previous = stream;
        }

        // a shot that is missing is left out, and the text is still shared
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Robolectric's BitmapFactory can give a bitmap even for unreadable data unless that is
        // turned off, so with it off the missing file decodes to null.
        AppLovinX.share(new File(folder.getRoot(), "missing.png").getPath(), "Score", "https://example.org/", "Title", "Shot");
        idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Score https://example.org/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void appVersionIsTheManifestsVersionName() {
        launch();
        assertEquals("1.0", AppLovinX.getAppVersion());
    }
}
