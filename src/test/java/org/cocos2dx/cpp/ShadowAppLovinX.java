/*
 * Robolectric shadow that stands in for AppLovinX's native callbacks, appending one string per
 * call to a shared static list.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The native game's part: records what AppLovinX's native methods hand to it. */
@Implements(AppLovinX.class)
public class ShadowAppLovinX {

    /**
     * This list is shared by every test, so it must be cleared before each one, as AppLovinXTest
     * does.
     */
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void adDisplayed() {
        calls.add("adDisplayed");
    }

    @Implementation
    protected static void adHidden() {
        calls.add("adHidden");
    }

    @Implementation
    protected static void callbackRateMe(int choice) {
        calls.add("callbackRateMe " + choice);
    }
}
