// Stand-in for Google Mobile Ads (AdMob): a full-screen ad for one ad unit. A request loads it
// at once; showing it counts it, and with no screen to stay on it is closed right away.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** Interstitials shown so far; tests read and clear it. */
    public static int shown;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Without an ad unit nothing loads. */
    public void loadAd(AdRequest request) {
        // Loads at once and never fails here; the real ad loads over the network and reports
        // later, including through onAdFailedToLoad.
        if (adUnitId != null && !loaded) {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shown++;
            if (listener != null) listener.onAdClosed();
        }
    }
}
