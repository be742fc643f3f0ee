/*
 * Tracks network connectivity for its subclasses and warns the user when the connection drops.
 * onCreate registers a NetworkUtil listener that keeps mIsConnected current and shows a
 * non-cancelable alert on disconnect. onDestroy removes that listener. The mDisconnectDialogShown
 * flag stops repeated disconnects from stacking alerts until the user presses OK.
 */
package com.aldenor.mobileapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.aldenor.mobileapp.R;
import com.aldenor.mobileapp.util.NetworkUtil;

/**
 * Base Activity
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, and used both as the dialog context and to unregister the
     * listener.
     */
    protected Context mContext;
    /**
     * False until the listener reports a connection; subclasses read it to decide whether to show
     * content or move on.
     */
    protected boolean mIsConnected;

    private NetworkUtil mNetworkUtil;
    /**
     * True while the disconnect alert is on screen; only its OK button clears it.
     */
    private boolean mDisconnectDialogShown;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        mContext = this;

        mNetworkUtil = new NetworkUtil();
        mNetworkUtil.registerNetworkStateListener( this, new NetworkUtil.NetworkListener() {
            @Override public void onConnected() {
                mIsConnected = true;
            }

            @Override public void onDisconnected() {
                mIsConnected = false;
                // The alert appears on each disconnect unless one is already showing.
                showDisconnectDialog();
            }
        } );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the same context that registration got, so the listener registered in onCreate is
        // the one removed.
        mNetworkUtil.unregisterNetworkStateListener(mContext);
    }

    /**
     * Show disconnect dialog
     */
    protected void showDisconnectDialog() {
        // do nothing if dialog is already shown
        if( mDisconnectDialogShown ) {
            return;
        }

        new AlertDialog.Builder( mContext )
                .setTitle( R.string.dialog_internet_title )
                .setMessage( R.string.dialog_internet_lost_message )
                .setCancelable( false )
                .setPositiveButton( R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                         mDisconnectDialogShown = false;
                    }
                } )
                .show();

        // Set after show() so the guard above skips later calls; the dialog is not cancelable, so
        // OK is the only way to reset the flag.
        mDisconnectDialogShown = true;
    }

}
