/*
 * Checks connectivity through ConnectivityManager and reads the Wi-Fi interface address as dotted
 * decimal text.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

	public static String formatIpAddress(int ipAdress) {
		StringBuilder sb = new StringBuilder();
		// The lowest byte is the first octet, matching WifiInfo's little-endian int: 0x0101A8C0
		// gives 192.168.1.1. Masking with 0xFF clears sign bits left by the shift.
		sb.append(ipAdress & 0xFF).append(".");
		sb.append((ipAdress >> 8) & 0xFF).append(".");
		sb.append((ipAdress >> 16) & 0xFF).append(".");
		sb.append((ipAdress >> 24) & 0xFF);
		return sb.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		// With no active network the info is null, so the result is false.
		return activeNetwork != null && activeNetwork.isAvailable();
	}

	/**
	 * 获取IP地址
	 */
	public static String getLocalIp(Context context) {
		String ipString = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n";

		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// A Wi-Fi interface that is not connected reports 0, which formats as 0.0.0.0.
			int ipAdress = wifiManager.getConnectionInfo().getIpAddress();
			ipString = formatIpAddress(ipAdress);
		} catch (Exception e) {
			// On failure the caller gets the fixed error message with the exception text appended,
			// not an address.
			ipString += e.getMessage();
		}

		return ipString;
	}
}
