// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps the developer key it was given and the
// install trackings it was asked to send (the key each went with), in this process.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {

    private static String appsFlyerKey;
    private static final List<String> sentTrackings = new ArrayList<>();

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    /**
     * Records an install tracking of the context's app, as "package name|developer key".
     */
    public static void sendTracking(Context context) {
        // Only records the string in memory; the real SDK reports the install to the AppsFlyer
        // servers.
        sentTrackings.add(context.getPackageName() + "|" + appsFlyerKey);
    }

    /** For tests: the trackings sent so far. */
    public static List<String> getSentTrackings() {
        return sentTrackings;
    }

    /**
     * Test-only: forgets the key and the trackings.
     */
    public static void reset() {
        appsFlyerKey = null;
        sentTrackings.clear();
    }
}
