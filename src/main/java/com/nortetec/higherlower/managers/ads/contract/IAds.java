/*
 * Operations each ad provider offers: interstitials and a more-apps page.
 */
package com.nortetec.higherlower.managers.ads.contract;

public interface IAds {
    void showInterstitial();
    void showMoreApps();
    boolean isReadyInterstitial();
    void loadInterstitial();
}
