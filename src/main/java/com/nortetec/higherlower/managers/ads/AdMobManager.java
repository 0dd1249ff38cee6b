/*
 * Wraps one AdMob interstitial behind the IAds and IActivity contracts, with one shared instance
 * for the latest context. The constructor builds the ad, sets its unit id from a string resource,
 * and registers a listener that reloads after every close. It then starts the first load, so the
 * ad is nearly always either loading or ready. showInterstitial and isReadyInterstitial both rest
 * on the same loaded state.
 */
package com.nortetec.higherlower.managers.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nortetec.higherlower.R;
import com.nortetec.higherlower.managers.ads.contract.IActivity;
import com.nortetec.higherlower.managers.ads.contract.IAds;

/**
 * AdMob interstitial. AdMob has no "more apps" page, and its interstitial needs no lifecycle
 * calls, so those do nothing.
 */
public class AdMobManager implements IAds, IActivity {

    /**
     * The shared instance; getInstance replaces it whenever it is asked for with a different
     * context.
     */
    private static AdMobManager instance = null;

    private Context context;
    private InterstitialAd interstitialAd;

    private AdMobManager(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_mob_app_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial shows only once, so the next one is loaded when it closes.
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    public static AdMobManager getInstance(Context context) {
        // The contexts are compared by identity, so each new activity gets a fresh ad and a fresh
        // load, and the previous manager is dropped.
        if (instance == null || instance.context != context) {
            instance = new AdMobManager(context);
        }
        return instance;
    }

    @Override
    public void showInterstitial() {
        // An ad that is not yet loaded is skipped without error, and no load starts here; the
        // constructor and the close listener start the loads.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void showMoreApps() {
    }

    @Override
    public boolean isReadyInterstitial() {
        return interstitialAd.isLoaded();
    }

    @Override
    public void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
