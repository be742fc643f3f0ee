package com.aldenor.mobileapp.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.aldenor.mobileapp.activity.MainActivity;
import com.aldenor.mobileapp.util.ASOTVLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ASOTVFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = "ASOTVFirebaseInstanceIDService";

    /**
     * Local broadcast action carrying the new token under EXTRA_TOKEN; receivers must register
     * through LocalBroadcastManager to get it.
     */
    public static final String ON_TOKEN_REFRESHED = "ASOTVFirebaseInstanceIDService.ON_TOKEN_REFRESHED";
    public static final String EXTRA_TOKEN = "ASOTVFirebaseInstanceIDService.EXTRA_TOKEN";

    /**
     * Called if InstanceID token is updated, including when the token
     * is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Only the event is logged, not the token value.
        ASOTVLog.i(MainActivity.GCM_TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Broadcasts the new token locally so the app can pass it on.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Nothing leaves the device here; the token reaches a server only if an in-process
        // receiver forwards it.
        Intent intent = new Intent(ON_TOKEN_REFRESHED);
        intent.putExtra(EXTRA_TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
