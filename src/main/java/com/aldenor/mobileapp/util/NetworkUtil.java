/*
 * Reports the current network state and forwards connectivity-change broadcasts to a listener. The
 * static isConnected and isWiFi query the active network once and return false on any exception.
 * An instance holds one receiver and one listener. registerNetworkStateListener stores the
 * listener and registers a NetworkStateReceiver for CONNECTIVITY_ACTION on the given context.
 * unregisterNetworkStateListener removes that receiver again using the same context.
 */
package com.aldenor.mobileapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static final String TAG = "ASOTV.Network";

    private NetworkStateReceiver mNetworkReceiver;

    private NetworkListener mNetworkListener;

    private static final String ACTION_NETWORK = ConnectivityManager.CONNECTIVITY_ACTION;

    public static boolean isConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting also counts, so true does not mean the link is
            // fully up.
            isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();
        } catch (Exception e) {
            ASOTVLog.e(TAG, "isConnected", e.getCause());
        }
        return isConnected;
    }

    public static boolean isWiFi(Context context) {
        boolean isWiFi = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                // True only for TYPE_WIFI; an active mobile or other network type gives false.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    isWiFi = true;
                else
                    isWiFi = false;
            } else {
                isWiFi = false;
            }
        } catch (Exception e) {
            ASOTVLog.e(TAG, "isWiFi", e.getCause());
        }
        return isWiFi;
    }

    public void registerNetworkStateListener(Context context, NetworkListener networkListener) {
        this.mNetworkListener = networkListener;
        mNetworkReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_NETWORK);
        context.registerReceiver(mNetworkReceiver, intentFilter);
    }

    public void unregisterNetworkStateListener(Context context) {
        // Does nothing if register was never called on this instance.
        if (mNetworkReceiver != null) {
            context.unregisterReceiver(mNetworkReceiver);
        }
    }

    /**
     * Inner, non-static class, so it reads the mNetworkListener of the NetworkUtil that created
     * it.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ASOTVLog.d("app", "Network connectivity change");
            if (intent.getExtras() != null) {
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only the CONNECTED state triggers onConnected, and other states fall to the
                // no-connectivity check. A broadcast that matches neither case reaches no listener
                // method.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    ASOTVLog.e("app", "Network " + ni.getTypeName() + " connected");

                    if (mNetworkListener != null)
                        mNetworkListener.onConnected();
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    ASOTVLog.e("app", "There's no network connectivity");
                    if (mNetworkListener != null)
                        mNetworkListener.onDisconnected();
                }
            }
        }
    }

    public interface NetworkListener {
        void onConnected();
        void onDisconnected();
    }

}
