/*
 * Drives the Chartboost SDK at its default location for interstitials and the "more apps" page,
 * with one instance tied to the current activity. Creating it starts the SDK with the app id and
 * signature from resources, calls the SDK's onCreate, and caches a first interstitial. The
 * IActivity methods pass each lifecycle step on with the stored activity, so the caller must
 * invoke them from that activity's matching callbacks.
 */
package com.nortetec.higherlower.managers.ads;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.managers.ads.contract.IActivity;
import com.nortetec.higherlower.managers.ads.contract.IAds;

/**
 * Chartboost interstitials and "more apps" page. The SDK wants the activity, so the context must
 * be one; the activity's lifecycle is handed on to the SDK.
 */
public class ChartBoostManager implements IAds, IActivity {

    private static ChartBoostManager instance = null;

    private Activity activity;

    private ChartBoostManager(Context context) {
        // The cast throws ClassCastException for any context that is not an Activity, such as the
        // application context.
        this.activity = (Activity) context;
        Chartboost.startWithAppId(activity, activity.getString(R.string.chart_boost_app_id),
                activity.getString(R.string.chart_boost_app_signature));
        Chartboost.onCreate(activity);
        loadInterstitial();
    }

    public static ChartBoostManager getInstance(Context context) {
        // Identity check: a new activity starts the SDK again on itself, because the lifecycle
        // calls all use the stored activity.
        if (instance == null || instance.activity != context) {
            instance = new ChartBoostManager(context);
        }
        return instance;
    }

    @Override
    public void showInterstitial() {
        // The show is not gated on isReadyInterstitial; a caller that needs that check makes it
        // first.
        Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        // A shown interstitial is gone from the cache, so the next one is fetched now.
        loadInterstitial();
    }

    @Override
    public void showMoreApps() {
        Chartboost.showMoreApps(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public boolean isReadyInterstitial() {
        return Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public void loadInterstitial() {
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public void onStart() {
        Chartboost.onStart(activity);
    }

    @Override
    public void onResume() {
        Chartboost.onResume(activity);
    }

    @Override
    public void onPause() {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop() {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy() {
        Chartboost.onDestroy(activity);
    }
}
