/*
 * Sends screen views to Google Analytics and forwards activity start and stop to it, but only
 * while a network connection is present. Trackers are created lazily for each TrackerName and
 * cached in mTrackers, so each kind is built once for the life of the singleton.
 */
package com.nortetec.higherlower.managers.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.enums.ScreenType;
import com.nortetec.higherlower.managers.NetworkManager;

import java.util.HashMap;

public class GoogleAnalyticsManager {

    /**
     * Created once and never replaced, so any later Context passed to getInstance is ignored.
     */
    private static GoogleAnalyticsManager instance;
    private Context context;

    /**
     * Maps each TrackerName to its Tracker; only getTracker fills it.
     */
    public HashMap mTrackers = new HashMap();

    private enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private GoogleAnalyticsManager(Context context) {
        // The application context: the singleton outlives every activity.
        this.context = context.getApplicationContext();
    }

    public static GoogleAnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalyticsManager(context);
        }
        return instance;
    }

    public void reportActivityCreate(ScreenType screen) {
        // Skips reporting when offline; nothing is queued for later.
        if (context != null && NetworkManager.isConnected(context)) {
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            t.setScreenName(screen.toString());
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public void reportActivityStart(Context context) {
        // The context here must be an Activity, because of the cast below.
        if (NetworkManager.isConnected(context)) {
            GoogleAnalytics.getInstance(context).reportActivityStart((Activity) context);
        }
    }

    public void reportActivityStop(Context context) {
        if (NetworkManager.isConnected(context)) {
            GoogleAnalytics.getInstance(context).reportActivityStop((Activity) context);
        }
    }

    /**
     * Synchronized so two callers cannot both miss the cache and build duplicate trackers. The app
     * tracker is built from the tracking id string; the others are configured from XML resources.
     * Returns null if creation throws.
     */
    synchronized private Tracker getTracker(TrackerName trackerId) {
        Tracker t;
        try {
            if (!mTrackers.containsKey(trackerId)) {
                String id = context.getString(R.string.ga_trackingId);
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                t = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker(id)
                        : (trackerId == TrackerName.GLOBAL_TRACKER ? analytics.newTracker(R.xml.google_analytics_global_tracker)
                        : analytics.newTracker(R.xml.google_analytics_ecommerce_tracker));
                mTrackers.put(trackerId, t);
            }
            t = (Tracker) mTrackers.get(trackerId);
        } catch (Exception e){
            e.printStackTrace();
            t = null;
        }
        return t;
    }
}
