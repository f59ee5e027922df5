// Stand-in for the AppLovin SDK's ad: a blank one (see AppLovinSdk).
package com.applovin.sdk;

public class AppLovinAd {
}
