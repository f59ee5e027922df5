// Stand-in for the AppLovin SDK's ad service (see AppLovinSdk).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    /**
     * The size argument is ignored here, whereas the AppLovin SDK loads an ad of that size.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.noFill) {
                listener.failedToReceiveAd(204);
            } else {
                listener.adReceived(new AppLovinAd());
            }
        });
    }
}
