// Stand-in for Google Mobile Ads (AdMob): callbacks of an interstitial.
package com.google.android.gms.ads;

/**
 * The real AdListener also has onAdFailedToLoad and onAdOpened.
 */
public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdClosed() { }
}
