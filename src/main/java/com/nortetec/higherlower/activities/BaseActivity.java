/*
 * Every screen builds on this base. onCreate stores the activity as context for the subclasses'
 * anonymous listeners, and onStart and onStop bracket the visible period with analytics reports.
 * The fragment helpers swap content inside R.id.fragment_wrapper, so a subclass layout must
 * contain that container before showFragment is called.
 */
package com.nortetec.higherlower.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.nortetec.higherlower.R;
import com.nortetec.higherlower.managers.google.GoogleAnalyticsManager;

/**
 * Base of every screen: keeps the context, reports the activity's start and stop to analytics and
 * puts fragments into the R.id.fragment_wrapper of the subclass's layout.
 */
public class BaseActivity extends Activity {

    /**
     * The same object as this, set in onCreate so that listeners in subclasses can reach a
     * Context; it is null until onCreate runs.
     */
    protected Context context;

    /**
     * Assigned by the subclass once its layout is set.
     */
    protected FrameLayout fragmentWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsManager.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        // The stop is reported before super.onStop, just as the start is reported after
        // super.onStart, so the analytics window lies inside the started period.
        GoogleAnalyticsManager.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    protected void showFragment(Fragment fragment) {
        // replace first removes whatever fragment the wrapper holds, so only one fragment shows at
        // a time; commit is asynchronous, so the fragment appears on a later pass of the main
        // loop.
        getFragmentManager().beginTransaction().replace(R.id.fragment_wrapper, fragment).commit();
    }

    protected void hideFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Opens this app's page in the store app.
     */
    protected void gotoHomeMarketPage() {
        // Building the link from getPackageName makes it open this app's own listing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }
}
