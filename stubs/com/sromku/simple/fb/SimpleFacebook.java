// Stand-in for the Simple Facebook library: publishing a feed on the user's wall. There is no
// Facebook here, so the feeds published are kept (a test reads them).
package com.sromku.simple.fb;

import android.app.Activity;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleFacebook {

    /** Feeds published so far, oldest first. */
    public static final List<Feed> published = new ArrayList<>();

    private static SimpleFacebook instance;

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    public void publish(Feed feed, boolean withDialog, OnPublishListener listener) {
        published.add(feed);
        if (listener != null) {
            // The post id given is the count of feeds kept so far ("1" for the first), not an id
            // from Facebook.
            listener.onComplete(String.valueOf(published.size()));
        }
    }
}
