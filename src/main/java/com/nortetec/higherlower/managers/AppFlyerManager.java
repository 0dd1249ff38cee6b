package com.nortetec.higherlower.managers;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.nortetec.higherlower.R;

public class AppFlyerManager {
	
	public static void init(Context context) {
		// Initialize parameters for AppsFlyer events
		AppsFlyerLib.setAppsFlyerKey(context.getString(R.string.app_flyer_dev_key));
	}
	
	/**
	 * Call only after init; it sends the install tracking for this context.
	 */
	public static void start(Context context) {
		// Sending Installed Application tracking info to AppsFlyer
		AppsFlyerLib.sendTracking(context);
	}
}
