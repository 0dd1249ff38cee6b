/*
 * Resets the app's static state by reflection; each listed class must declare a static field named
 * instance, or resetSingletons throws.
 */
package com.nortetec.higherlower;

import android.animation.ValueAnimator;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import utils.preference.PreferencesHelper;

/**
 * The app's managers are singletons that outlive one test inside Robolectric's sandbox; each test
 * starts them, and the purchases held in memory, afresh, as a new process of the app would. Property
 * animations end at once, so that the countdown bar's never push the clock past a test's idleFor.
 */
public final class TestSupport {

    private static final String[] SINGLETONS = {
            "com.nortetec.higherlower.managers.SoundManager",
            "com.nortetec.higherlower.managers.ads.AdsManager",
            "com.nortetec.higherlower.managers.ads.ChartBoostManager",
            "com.nortetec.higherlower.managers.ads.AdMobManager",
            "com.nortetec.higherlower.managers.google.GoogleAnalyticsManager",
            "com.nortetec.higherlower.managers.google.GoogleServiceManager"
    };

    private TestSupport() { }

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            // Setting the field to null makes the next getInstance call build a new object, as the
            // ad managers' null checks show.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The purchase flag is reloaded from whatever is stored now, so any purchase saved before
        // the reset is visible in memory.
        PreferencesHelper.loadSettings(RuntimeEnvironment.getApplication());
        // With a duration scale of 0, property animators finish on their first frame.
        ValueAnimator.setDurationScale(0);
    }
}
