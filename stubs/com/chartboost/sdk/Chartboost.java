// Stand-in for the Chartboost SDK: a session started with the app's id and signature caches
// interstitials by location and shows them (here: counts them), and shows the more-apps page.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    /** Pages shown so far; tests read and clear them. */
    public static int interstitialsShown, moreAppsShown;

    private static String appId;
    private static final Set<String> cached = new HashSet<>();

    /**
     * The activity and signature are unused here, while the real Chartboost SDK authenticates the
     * app with both the id and the signature.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    public static void onCreate(Activity activity) { }
    public static void onStart(Activity activity) { }
    public static void onResume(Activity activity) { }
    public static void onPause(Activity activity) { }
    public static void onStop(Activity activity) { }
    public static void onDestroy(Activity activity) { }

    /** Fetches an interstitial for the location; nothing loads before the session started. */
    public static void cacheInterstitial(String location) {
        if (appId != null) {
            cached.add(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    /** Shows a cached interstitial once; it has then to be cached again. */
    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            interstitialsShown++;
        }
    }

    public static void showMoreApps(String location) {
        if (appId != null) {
            moreAppsShown++;
        }
    }
}
