package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.syvotec.wozhuan3.NetworkReceiver;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Random;

public class NetworkUtil {

    private static NetworkReceiver networkReceiver;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True while the active network is connected or connecting.
     */
    public static boolean isNetworkConnecting(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnecting(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The phone's IPv4 address on the Wi-Fi network, e.g. "192.168.1.5"; "0.0.0.0" without one.
     */
    public static String getWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null ? 0 : wm.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /**
     * A TCP port that is free at the time of the call, chosen by the system (else a random one).
     */
    public static int getRandomPort(Context context) {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            return 10000 + new Random().nextInt(50000);
        }
    }

    /**
     * Registers NetworkReceiver for connectivity changes once per process; a receiver declared in
     * the manifest no longer gets them from Android 7 on.
     */
    public static synchronized void registerNetworkReceiver(Context context) {
        if (networkReceiver != null) return;
        networkReceiver = new NetworkReceiver();
        context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
