/*
 * Reads the connection state from the system ConnectivityManager on every test() call, through the
 * Context kept since construction, and answers true when either network type reports connected.
 */
package com.elletra.schedule.twopm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether Wi-Fi or mobile data is connected.
 */
public class CheckWiFiMobile {
	private Context mContext;
	
	public CheckWiFiMobile(Context context) {
		mContext = context;
	}
	
	@SuppressWarnings("deprecation")
	public boolean test() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A type whose NetworkInfo is null counts as unconnected, so both null gives false.
		return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
	}
}
