/*
 * Connects the game's native code to two ad networks (AppLovin and Chartboost), to local alarms, a
 * rating dialog, sharing and the app version, all through static methods and shared static state.
 * initAppLovinX must run first: it stores the activity as a weak reference, creates and preloads
 * the AppLovin ads and starts Chartboost, and every later method reaches the activity through that
 * reference. The has* methods report availability as 1 or 0, and the show* methods post the SDK
 * call to the UI thread and return 1 when a show was posted. SDK and dialog callbacks report back
 * through runOnGLThread, so native code hears of display, hiding and rating choices on its own
 * thread.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.zentatix.triplediamond.LocalNotificationReceiver;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppLovinX {

    private final static String TAG = "AppLovinX";
    /**
     * Weak so this class does not keep the activity alive; each use calls get(), and initAppLovinX
     * must already have set it.
     */
    private static WeakReference<Cocos2dxActivity> s_activity;
    /**
     * AppLovin rewarded ad; a fresh preloaded instance replaces it each time one is hidden.
     */
    private static AppLovinIncentivizedInterstitial s_incent;
    private static AppLovinInterstitialAdDialog s_inters;
    /**
     * The loaded AppLovin interstitial waiting to be shown; null means none is ready.
     * s_inters_load_listener sets it, and it is cleared when taken for showing and when its
     * display ends.
     */
    private static AppLovinAd s_inters_ad = null;
    /**
     * Decided once in initAppLovinX: false when an api_key.txt asset exists, which selects the
     * second id pair.
     */
    private static boolean use_google = true;
    /**
     * These switches gate each source in the has/show methods: enable_al for AppLovin, enable_cb
     * for Chartboost interstitials and more-apps, enable_cb_reward for Chartboost rewarded video
     * and its initial cache.
     */
    private static boolean enable_al = true;
    private static boolean enable_cb = true;
    private static boolean enable_cb_reward = true;

    /**
     * Implemented in native code and called here only from Runnables posted to the GL thread.
     */
    private static native void adDisplayed();
    private static native void adHidden();
    /**
     * choice is 0 for the positive button and 1 for the negative one, from ok_listener and
     * no_listener.
     */
    private static native void callbackRateMe(int choice);

    /**
     * Passed to s_incent.show; forwards the start and end of a rewarded ad to native code.
     */
    private static AppLovinAdDisplayListener s_incent_display_listener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.d(TAG, "incent display");
            // The native call is posted to the GL thread rather than made from the SDK's callback.
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppLovinX.adDisplayed();
                }
            });
        }
        @Override
        public void adHidden(AppLovinAd ad) {
            Log.d(TAG, "incent hidden");
            // A new instance is created and preloaded after each hide so that a later hasRewardAds
            // call can find a ready ad.
            s_incent = AppLovinIncentivizedInterstitial.create(s_activity.get());
            s_incent.preload(s_incent_load_listener);
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppLovinX.adHidden();
                }
            });
        }
    };

    /**
     * Set on s_inters in initAppLovinX, so it covers every AppLovin interstitial shown through
     * showAndRender.
     */
    private static AppLovinAdDisplayListener s_inters_display_listener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.d(TAG, "inters display");
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppLovinX.adDisplayed();
                }
            });
        }
        @Override
        public void adHidden(AppLovinAd ad) {
            Log.d(TAG, "inters hidden");
            // Cleared and reloaded so hasInterstitialAds reports the next ad only once it has
            // actually loaded.
            s_inters_ad = null;
            preloadInterstitialAd();
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppLovinX.adHidden();
                }
            });
        }
    };

    /**
     * Only logs; whether the rewarded ad is ready is asked later through isAdReadyToDisplay.
     */
    private static AppLovinAdLoadListener s_incent_load_listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            Log.v(TAG, "incent received");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.v(TAG, "fail to receive incent (" + errorCode + ")");
        }
    };

    /**
     * Receives the results of preloadInterstitialAd; a failure leaves s_inters_ad null, so the
     * next showInterstitialAds call asks for another load.
     */
    private static AppLovinAdLoadListener s_inters_load_listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            Log.v(TAG, "inters received");
            // Stored rather than shown; showInterstitialAds takes it from here.
            s_inters_ad = ad;
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.v(TAG, "fail to receive inters (" + errorCode + ")");
        }
    };

    /**
     * Registered in initAppLovinX; display and dismiss events go to native code as with the
     * AppLovin listeners, and the rest are only logged or ignored.
     */
    private static ChartboostDelegate s_chartboost_delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            Log.d(TAG, "cb cache video: " + location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.v(TAG, "cb fail video " + location + " " + error);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {

        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            Log.d(TAG, "cb display video");
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    adDisplayed();
                }
            });
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            Log.d(TAG, "cb dismiss video");
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    adHidden();
                }
            });
            // The same location is cached again after dismissal so another rewarded video can be
            // ready for the next request.
            Chartboost.cacheRewardedVideo(location);
        }

        @Override
        public void didCacheInterstitial(String location) {
            Log.d(TAG, "cb cache inter: " + location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.v(TAG, "cb fail interstitial " + location + " " + error);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            Log.d(TAG, "cb display interstitial");
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    adDisplayed();
                }
            });
        }

        @Override
        public void didDismissInterstitial(String location) {
            Log.d(TAG, "cb dismiss interstitial");
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    adHidden();
                }
            });
        }

    };

    /**
     * Positive-button handler for the rateMe dialog; no_listener is its negative counterpart.
     */
    private static DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callbackRateMe(0);
                }
            });
        }
    };

    private static DialogInterface.OnClickListener no_listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            s_activity.get().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    callbackRateMe(1);
                }
            });
        }
    };

    /**
     * Two Chartboost credential pairs; initAppLovinX picks one pair according to use_google.
     */
    private final static String amazon_app_id = "YOUR_CHARTBOOST_APP_ID";
    private final static String amazon_app_sig = "YOUR_CHARTBOOST_APP_SIGNATURE";
    private final static String android_app_id = "YOUR_CHARTBOOST_APP_ID";
    private final static String android_app_sig = "YOUR_CHARTBOOST_APP_SIGNATURE";

    /**
     * Call once with the game activity before any other public method. s_activity is set first
     * because preloadInterstitialAd reads it, and the rewarded and interstitial AppLovin loads
     * start before Chartboost is configured.
     */
    public static void initAppLovinX(Cocos2dxActivity act) {

        s_activity = new WeakReference<Cocos2dxActivity>(act);

        AppLovinSdk.initializeSdk(act);
        AppLovinSdk sdk = AppLovinSdk.getInstance(act);

        s_incent = AppLovinIncentivizedInterstitial.create(act);
        s_incent.preload(s_incent_load_listener);

        //Inters ad
        s_inters = AppLovinInterstitialAd.create(sdk, act);
        s_inters.setAdDisplayListener(s_inters_display_listener);

        s_inters_ad = null;
        preloadInterstitialAd();

        // an api_key.txt asset selects the Amazon ids
        try {
            // Only the asset's existence is tested: the stream is closed unread, and a failed open
            // leaves use_google true.
            InputStream is = act.getAssets().open("api_key.txt");
            is.close();
            use_google = false;
        } catch (IOException e) {
        }

        if (use_google) {
            Chartboost.startWithAppId(act, android_app_id, android_app_sig);
        } else {
            Chartboost.startWithAppId(act, amazon_app_id, amazon_app_sig);
        }

        // Caches the "Default" location for interstitials, more-apps and, when enabled, rewarded
        // video, so the has* methods can find them later.
        Chartboost.onCreate(act);
        Chartboost.cacheInterstitial("Default");
        Chartboost.cacheMoreApps("Default");
        Chartboost.setDelegate(s_chartboost_delegate);
        if (enable_cb_reward) {
            Chartboost.cacheRewardedVideo("Default");
        }
    }

    /**
     * Asynchronous: the ad arrives in s_inters_load_listener, so s_inters_ad stays null until the
     * load finishes.
     */
    private static void preloadInterstitialAd() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(s_activity.get());
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, s_inters_load_listener);
    }

    /**
     * Returns 1 or 0 instead of a boolean; only the "Default" location is checked.
     */
    public static int hasMoreApps() {
        if (enable_cb && Chartboost.hasMoreApps("Default")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Availability is checked on the calling thread and the show is posted to the UI thread, so 1
     * means a show was posted, not that it has appeared.
     */
    public static int showMoreApps() {
        if (enable_cb && Chartboost.hasMoreApps("Default")) {
            s_activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showMoreApps("Default");
                }
            });
            return 1;
        } else {
            return 0;
        }
    }

    public static int hasInterstitialAds() {
        // && binds tighter than ||, so this reads as (AppLovin enabled and an ad loaded) or
        // (Chartboost enabled and an interstitial cached).
        if (enable_al && s_inters_ad != null || enable_cb && Chartboost.hasInterstitial("Default")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A loaded AppLovin ad is preferred; otherwise a new AppLovin load starts for later calls and
     * Chartboost is tried. For example, with s_inters_ad null and a cached Chartboost interstitial
     * the result is 1 and Chartboost shows; with neither it is 0, though a load has still been
     * requested.
     */
    public static int showInterstitialAds() {
        int shown = 0;
        if (s_inters_ad == null) {
            if (enable_al) {
                preloadInterstitialAd();
            }
            if (enable_cb && Chartboost.hasInterstitial("Default")) {
                s_activity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Chartboost.showInterstitial("Default");
                    }
                });
                shown = 1;
            }
        } else {
            // Taken at once, so that a second call before the UI thread runs can't show it again.
            final AppLovinAd ad = s_inters_ad;
            s_inters_ad = null;
            s_activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    s_inters.showAndRender(ad);
                }
            });
            shown = 1;
        }
        return shown;
    }


    /**
     * Same precedence as hasInterstitialAds: (AppLovin enabled and ready) or (Chartboost rewards
     * enabled and a video cached).
     */
    public static int hasRewardAds() {
        if (enable_al && s_incent.isAdReadyToDisplay() || enable_cb_reward && Chartboost.hasRewardedVideo("Default")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * AppLovin rewarded ads take priority and Chartboost is the fallback. The AppLovin show passes
     * only the display listener, so display and hide events reach native code and no reward
     * callback is set here.
     */
    public static int showRewardAds() {
        int shown = 0;
        if (enable_al && s_incent.isAdReadyToDisplay()) {
            s_activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    s_incent.show(s_activity.get(), null, null, s_incent_display_listener, null);
                }
            });
            shown = 1;
        } else {
            if (enable_cb_reward && Chartboost.hasRewardedVideo("Default")) {
                s_activity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Chartboost.showRewardedVideo("Default");
                    }
                });
                shown = 1;
            }
        }
        return shown;
    }


    /**
     * Same receiver class and request code 0 give every call one PendingIntent identity, because
     * extras don't count when intents are matched; FLAG_UPDATE_CURRENT replaces the stored
     * message.
     */
    private static PendingIntent getPendingIntent(String msg) {
        Intent i = new Intent(s_activity.get(), LocalNotificationReceiver.class);
        if (msg != null) {
            i.putExtra("message", msg);
        }
        return PendingIntent.getBroadcast(s_activity.get(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A message-free PendingIntent still matches the one used by addNotification, so the pending
     * alarm is cancelled.
     */
    public static void removeNotifications() {
        PendingIntent sender = getPendingIntent(null);
        AlarmManager am = (AlarmManager) s_activity.get().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * when is in seconds from now; for example, 3600 sets the alarm one hour ahead. Because the
     * PendingIntent is shared, a new call replaces any alarm still pending, and RTC_WAKEUP uses
     * wall-clock time and wakes the device.
     */
    public static void addNotification(String msg, int when) {
        PendingIntent sender = getPendingIntent(msg);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, when);
        AlarmManager am = (AlarmManager) s_activity.get().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }

    /**
     * The dialog is built on the UI thread; the chosen button is reported later through
     * callbackRateMe, and closing it without a button reports nothing.
     */
    public static void rateMe(final String title, final String msg, final String ok_text, final String no_text) {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(s_activity.get())
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(ok_text, ok_listener)
                        .setNegativeButton(no_text, no_listener)
                        .create()
                        .show();
            }
        });
    }

    /**
     * file is a path decoded on the UI thread; text and url are joined with a space as the message
     * body, and title also becomes the subject.
     */
    public static void share(final String file, final String text, final String url, final String title, final String description) {
        s_activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = BitmapFactory.decodeFile(file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                // The bitmap is copied into the shared MediaStore so that the receiving app can
                // read it through a content URI. A file that can't be decoded or stored is left
                // out, and the text is shared alone.
                String path = MediaStore.Images.Media.insertImage(s_activity.get().getContentResolver(), bm, title, description);
                if (path != null) {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                }
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                s_activity.get().startActivity(Intent.createChooser(share, "Share App"));
            }
        });
    }

    /**
     * Returns the manifest versionName, or an empty string when the package lookup throws.
     */
    public static String getAppVersion() {
        String version = "";
        try {
            PackageManager pm = s_activity.get().getPackageManager();
            PackageInfo info = pm.getPackageInfo(s_activity.get().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            Log.e(TAG, "Caught exception: " + e.getMessage());
        }
        return version;
    }

}
