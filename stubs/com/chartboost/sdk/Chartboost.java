// Stand-in for the Chartboost SDK, which is not rebuilt here: no network; a cache request answers
// on a later turn of the main looper, filled unless noFill is set. A shown ad is displayed at once,
// closed by the player on the next turn, and leaves its location uncached until it is cached again.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    /** Only a test sets this: then every cache request fails with NO_AD_FOUND. */
    public static boolean noFill = false;

    private static final String INTERSTITIAL = "interstitial:";
    private static final String MORE_APPS = "more apps:";
    private static final String VIDEO = "rewarded video:";
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        cache(INTERSTITIAL, location);
    }

    public static void cacheMoreApps(String location) {
        cache(MORE_APPS, location);
    }

    public static void cacheRewardedVideo(String location) {
        cache(VIDEO, location);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(INTERSTITIAL + location);
    }

    public static boolean hasMoreApps(String location) {
        return cached.contains(MORE_APPS + location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(VIDEO + location);
    }

    public static void showInterstitial(String location) {
        cached.remove(INTERSTITIAL + location);
        delegate.didDisplayInterstitial(location);
        later(() -> delegate.didDismissInterstitial(location));
    }

    public static void showMoreApps(String location) {
        cached.remove(MORE_APPS + location);
    }

    public static void showRewardedVideo(String location) {
        cached.remove(VIDEO + location);
        delegate.didDisplayRewardedVideo(location);
        later(() -> delegate.didDismissRewardedVideo(location));
    }

    private static void cache(String kind, String location) {
        later(() -> {
            if (!noFill) {
                cached.add(kind + location);
            }
            CBError.CBImpressionError error = CBError.CBImpressionError.NO_AD_FOUND;
            if (kind.equals(INTERSTITIAL)) {
                if (noFill) delegate.didFailToLoadInterstitial(location, error); else delegate.didCacheInterstitial(location);
            } else if (kind.equals(VIDEO)) {
                if (noFill) delegate.didFailToLoadRewardedVideo(location, error); else delegate.didCacheRewardedVideo(location);
            }
        });
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
