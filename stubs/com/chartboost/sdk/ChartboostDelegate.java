// Stand-in for the Chartboost SDK's delegate (see Chartboost).
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Here this is an interface, so every method must be implemented, while Chartboost's delegate is a
 * class whose methods default to doing nothing.
 */
public interface ChartboostDelegate {
    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didDisplayInterstitial(String location);

    void didDismissInterstitial(String location);

    void didCacheRewardedVideo(String location);

    void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

    void didDisplayRewardedVideo(String location);

    void didDismissRewardedVideo(String location);

    void didCompleteRewardedVideo(String location, int reward);
}
