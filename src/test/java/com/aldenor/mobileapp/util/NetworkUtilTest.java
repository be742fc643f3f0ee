/*
 * Tests NetworkUtil against the ConnectivityManager shadow's active network. No network means
 * neither connected nor Wi-Fi, and a mobile network that is still connecting counts as connected.
 * Only a Wi-Fi network counts as Wi-Fi.
 */
package com.aldenor.mobileapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /**
     * Replaces the active network on the application's ConnectivityManager; null means there is no
     * active network.
     */
    private static void activeNetwork(NetworkInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    @Test
    public void answersFromTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();

        activeNetwork(null);
        assertFalse(NetworkUtil.isConnected(context));
        assertFalse(NetworkUtil.isWiFi(context));

        // A CONNECTING state still passes isConnected, so a network that is still connecting
        // counts. The type is mobile, so isWiFi is false.
        activeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtil.isConnected(context));
        assertFalse(NetworkUtil.isWiFi(context));

        activeNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isConnected(context));
        assertTrue(NetworkUtil.isWiFi(context));
    }
}
