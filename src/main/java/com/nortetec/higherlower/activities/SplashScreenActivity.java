/*
 * Shows the splash layout, loads the stored settings at once, then after SPLASH_SCREE_SHOW_TIME
 * milliseconds starts MenuActivity and finishes itself.
 */
package com.nortetec.higherlower.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nortetec.higherlower.Constants;
import com.nortetec.higherlower.R;

import utils.preference.PreferencesHelper;

/**
 * The launcher: shows the logo, loads the stored settings (a bought "remove ads" among them) and
 * opens the menu once the splash time is over.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // Loaded before the menu opens, because MenuActivity.initUI asks isAdsDisabled first.
        PreferencesHelper.loadSettings(this);

        // A Handler made on the main thread runs the Runnable on that thread, so starting an
        // activity from it is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                // Finishing removes the splash, so back from the menu does not return to it.
                finish();
            }
        }, Constants.SPLASH_SCREE_SHOW_TIME);
    }
}
