// Stand-in for Google Analytics' Tracker: keeps every hit it is sent, with the screen name set at
// that time (under "&cd", as the real tracker adds it), and the tracking id it was made for.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only stores the hit in memory; the real tracker queues the hit and dispatches it to the
     * Analytics servers.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) hit.put("&cd", screenName);
        hits.add(hit);
    }

    public String getTrackingId() {
        return trackingId;
    }

    /** For tests: the hits sent so far. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
