/*
 * Builds one of two payloads. Connected puts a CONNECTED Wi-Fi NetworkInfo under
 * EXTRA_NETWORK_INFO, and disconnected sets only EXTRA_NO_CONNECTIVITY. Tests call it to drive any
 * receivers registered on the application.
 */
package com.aldenor.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: sends the system's connectivity broadcast as the platform does, then delivers it. */
public final class Connectivity {

    private Connectivity() {
    }

    public static void broadcast(boolean connected) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        if (connected) {
            intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    NetworkInfo.State.CONNECTED));
        } else {
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Without this idle the broadcast would only be queued, and no receiver would have run
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
