// Stand-in for the AppLovin SDK's rewarded ad (see com.applovin.sdk.AppLovinSdk): preload loads one
// ad for this object and show uses it up.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {

    private final Context context;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(Context context) {
        this.context = context;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The stub ignores the reward, playback and click listeners, which the AppLovin SDK calls back
     * during a real rewarded ad.
     */
    public void show(Activity activity, Object rewardListener, Object playbackListener,
                     AppLovinAdDisplayListener displayListener, Object clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        AppLovinInterstitialAdDialog.show(shown, displayListener);
    }
}
