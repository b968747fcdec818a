/*
 * Static helpers over the Wi-Fi and connectivity system services: they check for saved Wi-Fi
 * networks, switch Wi-Fi on, detect an Ethernet link and name the active network. Wi-Fi calls
 * first check ACCESS_WIFI_STATE through PermissionUtil. getActiveNetworkName prefers the current
 * SSID and falls back to the network type name.
 */
package com.talnemex.leanback.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.talnemex.libcommonutils.PermissionUtil;

import java.util.List;

public class NetworkUtils
{
	public static boolean hasAnyConfiguredWifiNetworks(@NonNull Context context)
	{
		// Without the permission the list cannot be read, so the method answers true, that is, it
		// assumes networks exist.
		if(!PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE))
		{
			return true;
		}

		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = wm.getConfiguredNetworks();
		// A null list and an empty list both count as no configured networks.
		return !(list == null || list.isEmpty());
	}

	public static void enableWiFi(@NonNull Context context)
	{
		if(!PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE))
			return;

		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// setWifiEnabled is called only when both ACCESS_WIFI_STATE and CHANGE_WIFI_STATE are
		// held; otherwise nothing happens.
		if(PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.CHANGE_WIFI_STATE))
		{
			wm.setWifiEnabled(true);
		}
	}

	public static boolean hasEthernetConnection(@NonNull Context context)
	{
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// True only for an active Ethernet network that is connected or connecting.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET;
	}

	public static String getActiveNetworkName(Context context, NetworkInfo networkInfo)
	{
		String networkName;
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			networkName = getActiveWifiName(context, networkInfo);
			if (TextUtils.isEmpty(networkName))
				networkName = null;
		} else
		{
			networkName = null;
		}

		// A non-Wi-Fi network, or Wi-Fi without a usable SSID, ends up with the type name from
		// NetworkInfo, such as WIFI or ETHERNET.
		if (TextUtils.isEmpty(networkName))
			networkName = networkInfo.getTypeName();
		return networkName;
	}

	private static String getActiveWifiName(Context context, NetworkInfo networkInfo)
	{
		String wifiName = null;
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			WifiManager wifiManager = (WifiManager) context
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);

			if(!PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE))
				return wifiName;

			if (wifiManager.isWifiEnabled())
			{
				WifiInfo connectionInfo = wifiManager.getConnectionInfo();
				if (connectionInfo != null)
				{
					NetworkInfo.DetailedState detailedState = WifiInfo
							.getDetailedStateOf(connectionInfo
									.getSupplicantState());
					// An SSID is read only when the supplicant state maps to CONNECTED or
					// OBTAINING_IPADDR. In any other state, with Wi-Fi off, or without the
					// permission, the result stays null.
					if ((detailedState == NetworkInfo.DetailedState.CONNECTED)
							|| (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR))
					{
						String ssid = connectionInfo.getSSID();
						wifiName = ssid.replace('"', '\0').trim();
					}
				}
			}
		}
		return wifiName;
	}
}
