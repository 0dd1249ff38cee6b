/*
 * Asks the system connectivity service afresh on every call whether the active network is
 * connected; no result is cached.
 */
package com.nortetec.higherlower.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	/**
	 * True while the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// With no active network the info is null, which counts as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
