/*
 * Shows the splash page and, after a first wait, opens MainActivity once the base class reports a
 * connection, then finishes itself. While offline, the same Handler runnable checks again every
 * second. onDestroy removes any runnable still pending.
 */
package com.aldenor.mobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.aldenor.mobileapp.R;
import com.aldenor.mobileapp.util.Constant;

/**
 * Splash Activity
 */

public class SplashActivity extends BaseActivity {

    private WebView wvContent;
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_splash );

        wvContent = findViewById( R.id.wvContent );

        wvContent.loadUrl( Constant.SPLASH_DIR );

        // Created on the main thread in onCreate, so the runnable runs on the UI thread.
        mHandler = new Handler();

        mRunnable = new Runnable() {
            @Override public void run() {
                // Reads the flag that BaseActivity's network listener updates.
                if( mIsConnected ) {
                    Intent intent = new Intent( SplashActivity.this, MainActivity.class );
                    // SINGLE_TOP reuses a MainActivity already at the top of the task instead of
                    // stacking a new one.
                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );

                    startActivity( intent );
                    finish();
                }
                else {
                    // check connected status after 1 second
                    mHandler.postDelayed( mRunnable, 1000 );
                }
            }
        };

        // The first check waits 2500 ms, and offline retries follow every 1000 ms; for example, a
        // connection at 3.2 s is acted on at the 3.5 s check.
        mHandler.postDelayed( mRunnable, 2500 );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop checking once the splash is gone, so it opens nothing after the user left.
        mHandler.removeCallbacks( mRunnable );
    }

}
