/*
 * Lifecycle callbacks that an activity forwards to ad providers and managers.
 */
package com.nortetec.higherlower.managers.ads.contract;

public interface IActivity {
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
