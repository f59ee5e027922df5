// Stand-in for the AppLovin SDK's interstitial (see com.applovin.sdk.AppLovinSdk): a shown ad is
// displayed at once and closed by the player on the next turn of the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        show(ad, displayListener);
    }

    static void show(AppLovinAd ad, AppLovinAdDisplayListener listener) {
        listener.adDisplayed(ad);
        new Handler(Looper.getMainLooper()).post(() -> listener.adHidden(ad));
    }
}
