// Stand-in for Google Analytics' GoogleAnalytics: makes the app's trackers and keeps which
// activities were reported started and stopped, in this process.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<>();
    private final List<Activity> startedActivities = new ArrayList<>();
    private final List<Activity> stoppedActivities = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /**
     * A tracker for the ga_trackingId string of an XML tracker configuration.
     */
    public Tracker newTracker(int configResId) {
        // Only ga_trackingId is read here; other settings of a real tracker configuration, such as
        // ga_autoActivityTracking or ga_sampleFrequency, are ignored.
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tracker configuration " + configResId, e);
        }
        return newTracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        startedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        stoppedActivities.add(activity);
    }

    /** For tests: the trackers made so far. */
    public List<Tracker> getTrackers() {
        return trackers;
    }

    /** For tests: the activities reported started, in order. */
    public List<Activity> getStartedActivities() {
        return startedActivities;
    }

    /** For tests: the activities reported stopped, in order. */
    public List<Activity> getStoppedActivities() {
        return stoppedActivities;
    }

    /**
     * Test-only: forgets the instance, its trackers and reports.
     */
    public static void reset() {
        instance = null;
    }
}
