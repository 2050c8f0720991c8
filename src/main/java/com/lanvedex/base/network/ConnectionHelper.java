/*
 * Asks the system ConnectivityManager for the active network's capabilities and tells offline,
 * mobile data and any other transport apart.
 */
package com.lanvedex.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.lanvedex.base.ContextHolder;

/**
 * Connection state from the system: getConnectionType() is 0 offline, 1 on Wi-Fi or wired, 2 on
 * mobile data.
 */
public class ConnectionHelper {

    public static int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no manager or no active network the capabilities are null, which counts as offline.
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) return 0;
        // Cellular wins: a network that reports both cellular and another transport still returns
        // 2.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 2 : 1;
    }

    public static boolean isNetworkAvailable() {
        return getConnectionType() != 0;
    }
}
