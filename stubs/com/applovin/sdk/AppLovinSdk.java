// Stand-in for the AppLovin SDK, which is not rebuilt here: no network; every load answers on a
// later turn of the main looper, filled with a blank ad unless noFill is set.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    /** Only a test sets this: then every load fails with 204 (no fill). */
    public static boolean noFill = false;

    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
