/*
 * Hosts the app's web content in one WebView and shows the splash page in a second WebView while
 * pages load. onResume picks what to load: a push path from the launch intent first; otherwise the
 * current Firebase token triggers onTokenReceived, which loads a deep-link path or the base URL
 * with a device query carrying the notification state and the token. Local broadcast receivers,
 * registered in onStart and removed in onStop, deliver refreshed tokens and foreground push
 * messages, and each message opens a dialog that can load its path. Play Services is checked on
 * create and on resume, and Back walks the WebView history before it finishes the activity.
 */
package com.aldenor.mobileapp.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.aldenor.mobileapp.R;
import com.aldenor.mobileapp.service.ASOTVFirebaseInstanceIDService;
import com.aldenor.mobileapp.service.ASOTVFirebaseMessagingService;
import com.aldenor.mobileapp.util.ASOTVLog;
import com.aldenor.mobileapp.util.Constant;
import com.aldenor.mobileapp.util.NotificationUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Main Activity
 */

public class MainActivity extends BaseActivity {

    public static final String ACTIVITY_TAG = "ASOTV.Activity";
    public static final String GCM_TAG = "ASOTV.GCM";
    public static final String PUSH_PATH = "ASOTV.DATA.PUSH.PATH";

    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Root of every page loaded here; paths and deep links are appended after a slash.
     */
    private static final String BASE_URL = "https://android2.mobileshop.example";

    /**
     * Shows the site's pages.
     */
    private WebView wvContent;
    /**
     * Shows the splash page over the content while a load is in progress.
     */
    private WebView wvLoading;

    /**
     * True once a page finished with the device query in its URL while connected; this stops
     * onTokenReceived from reloading the base URL on each resume.
     */
    private boolean mBaseUrlLoaded;
    /**
     * Host plus path of a launch URI with the deep-link scheme, or null; when set, every token
     * load goes here instead of the base URL.
     */
    private String mDeepLinkUrl;
    /**
     * Notification setting read on each resume and reported in the device query.
     */
    private boolean isNotificationOn;

    /**
     * The push dialog on screen, or null; a new message dismisses the old one first.
     */
    private AlertDialog mPushDialog;
    /**
     * Kept so a later check can see whether the dialog is still showing.
     */
    private Dialog mPlayServicesDialog;

    /**
     * Gets the token that ASOTVFirebaseInstanceIDService broadcasts locally.
     */
    private BroadcastReceiver mTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            if( ASOTVFirebaseInstanceIDService.ON_TOKEN_REFRESHED.equals( intent.getAction() ) ) {
                String token = intent.getStringExtra( ASOTVFirebaseInstanceIDService.EXTRA_TOKEN );
                onTokenReceived(token );
            }
        }
    };

    /**
     * Receives push messages broadcast locally while the activity is started, and turns each one
     * into a dialog.
     */
    private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if( ASOTVFirebaseMessagingService.ON_MESSAGE_RECEIVED.equals( intent.getAction() ) ) {
                String title = intent.getStringExtra( ASOTVFirebaseMessagingService.EXTRA_TITLE );
                String text = intent.getStringExtra( ASOTVFirebaseMessagingService.EXTRA_MSG );
                String path = intent.getStringExtra( ASOTVFirebaseMessagingService.EXTRA_PATH );
                onMessageReceived( title, text, path );
            }
        }
    };

    @Override
    protected void onCreate( Bundle aSavedInstanceState ) {
        super.onCreate(aSavedInstanceState);

        setContentView(R.layout.activity_main);

        wvContent = findViewById( R.id.wvContent );
        wvLoading = findViewById( R.id.wvLoading );

        // The splash page stays visible until the first content page finishes.
        wvLoading.loadUrl( Constant.SPLASH_DIR );

        // WebViewClient allows you to handle
        // onPageFinished and override Url loading.
        wvContent.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                // False lets the WebView load the URL itself; true means handleUri has already
                // sent it to an external app.
                return handleUri( url );
            }

            // Variant for newer API levels; it applies the same handling to the request's URL.
            @TargetApi( Build.VERSION_CODES.N )
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request ) {
                return handleUri(request.getUrl().toString());
            }

            @Override
            public void onPageStarted( WebView view, String url, Bitmap favicon ) {
            }

            @Override
            public void onPageFinished( WebView view, String url ) {
                // Example: after loadUrl with a token, the URL contains
                // PARAM_DEVICE=PARAM_DEVICE_VALUE, so this becomes true when connected; a
                // push-path URL has no such query, so it stays false and the next token load
                // reloads the base URL.
                mBaseUrlLoaded = url.contains( Constant.PARAM_DEVICE + "=" + Constant.PARAM_DEVICE_VALUE ) && mIsConnected;
                setViewVisibility( wvLoading, View.GONE );
                // While offline the content stays hidden but keeps its space, and the guard in
                // showDisconnectDialog prevents a second alert.
                setViewVisibility( wvContent, mIsConnected ? View.VISIBLE : View.INVISIBLE );

                if( !mIsConnected ) {
                    showDisconnectDialog();
                }
            }
        } );

        WebSettings webSettings = wvContent.getSettings();
        // Scripts run on every loaded page, including pages opened from push paths.
        webSettings.setJavaScriptEnabled( true );

        // The deep link must be parsed here, before the first onResume, which may call
        // onTokenReceived.
        parseDeepLink();

        checkPlayServices();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both receivers listen only between onStart and onStop; broadcasts sent while stopped are
        // not delivered, and onResume reads the current token instead.
        LocalBroadcastManager.getInstance( this ).registerReceiver( mTokenReceiver, new IntentFilter( ASOTVFirebaseInstanceIDService.ON_TOKEN_REFRESHED ) );

        LocalBroadcastManager.getInstance( this ).registerReceiver( mPushReceiver, new IntentFilter( ASOTVFirebaseMessagingService.ON_MESSAGE_RECEIVED ) );

    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared here and set again in onPause.
        NotificationUtil.setIsInBackground( false );

        ASOTVLog.i( GCM_TAG, getLocalClassName() + ": onResume" );

        checkPlayServices();

        // Read before any load, so the device query reports the current setting.
        isNotificationOn = NotificationUtil.isNotificationEnabled();

        ASOTVLog.i( ACTIVITY_TAG, "isNotificationOn = " + isNotificationOn );

        // Null or empty until Firebase has a token; in that case nothing loads here, and
        // mTokenReceiver waits for the refresh broadcast.
        String token = FirebaseInstanceId.getInstance().getToken();
        ASOTVLog.i( GCM_TAG, "token = " + token );

        String pushPath = getPushPath();

        // A push path from the launch intent wins once and loads without a token. That URL has no
        // device query, so mBaseUrlLoaded stays false.
        if( !TextUtils.isEmpty( pushPath ) ) {
            loadUrl( BASE_URL + "/" + pushPath, null );
            // Removing the extra sends the next resume to the token branch.
            getIntent().removeExtra( ASOTVFirebaseMessagingService.DATA_PATH );
        }
        else if( !TextUtils.isEmpty( token ) ) {
            // Runs on every resume, but onTokenReceived reloads only for a deep link or while the
            // base URL has not finished loading with the device query.
            onTokenReceived( token );
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        NotificationUtil.setIsInBackground( true );
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mTokenReceiver );
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( mPushReceiver );
    }

    /**
     * Returns the push path extra from the launch intent, which is expected to be a String, or
     * null when there are no extras or no such key.
     */
    private String getPushPath() {
        String path = null;

        Bundle extras = getIntent().getExtras();

        if( extras != null ) {
            path = (String) extras.get( ASOTVFirebaseMessagingService.DATA_PATH );
        }

        return path;
    }

    /**
     * Returns true when Play Services is available. A resolvable error shows the library's fix
     * dialog, and any other error only shows a toast and a log line. Both callers ignore the
     * result.
     */
    private boolean checkPlayServices() {
        boolean result = true;

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // onCreate and onResume both check: show one dialog, not one per check.
                if( mPlayServicesDialog == null || !mPlayServicesDialog.isShowing() ) {
                    mPlayServicesDialog = apiAvailability.getErrorDialog( this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST );
                    mPlayServicesDialog.show();
                }
            }
            else {
                Toast.makeText( this,
                        "This device is not supported push notification.",
                        Toast.LENGTH_LONG ).show();

                ASOTVLog.v( GCM_TAG, "This device is not supported GCM." );

            }

            result = false;
        }

        return result;
    }

    @Override
    public boolean onKeyDown( int aKeyCode, KeyEvent aEvent ) {
        // Back is consumed on key down: it steps back in the WebView history, or finishes the
        // activity when there is no history. Other keys get the default handling.
        if( aEvent.getAction() == KeyEvent.ACTION_DOWN ) {
            switch( aKeyCode ) {
                case KeyEvent.KEYCODE_BACK:
                    if( wvContent.canGoBack() ) {
                        wvContent.goBack();
                    }
                    else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(aKeyCode, aEvent);
    }

    private boolean handleUri( String aUrl ) {
        boolean opened = false;

        if( aUrl != null && aUrl.indexOf( "browser=true" ) > 0 ) {
            mContext.startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse( aUrl ) ) );
            opened = true;
        }
        else if( aUrl.startsWith( Constant.NATIVE_CALLBACK_SCHEME ) ) {
            ASOTVLog.i( GCM_TAG, "Auth Token received" );
        }

        return opened;
    }

    private void setViewVisibility( View aView, int aVisibility ) {
        aView.setVisibility( aVisibility );
    }

    /**
     * Example: a launch URI with the deep-link scheme, host shop and path /items/5 gives
     * shop/items/5, which is later loaded as BASE_URL/shop/items/5. Any other scheme, or no data
     * at all, leaves the field null.
     */
    private void parseDeepLink() {
        mDeepLinkUrl = null;

        Uri data = getIntent().getData();

        if( data != null && Constant.DEEP_LINK_SCHEME.equals( data.getScheme() ) ) {
            mDeepLinkUrl = data.getHost() + data.getPath();
        }
    }

    /**
     * A deep link takes priority and is reloaded on every call. Otherwise the base URL is loaded
     * until onPageFinished sets mBaseUrlLoaded, so repeated tokens do not reload a page that is
     * already loaded.
     */
    private void onTokenReceived( String token ) {
        if( mDeepLinkUrl != null ) {
            loadUrl( BASE_URL + "/" + mDeepLinkUrl, token );
        }
        else if( !mBaseUrlLoaded ) {
            loadUrl( BASE_URL + "/", token );
        }
    }

    /**
     * Replaces any push dialog already showing, and an empty title falls back to the app name.
     * Without a path, the dialog has a single OK button and cannot be cancelled with Back. With a
     * path, Close dismisses it and OK loads BASE_URL/path.
     */
    private void onMessageReceived( String title, String msg, final String path ) {
        if( mPushDialog != null ) {
            mPushDialog.dismiss();
            mPushDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setIcon( R.mipmap.app_icon );
        builder.setTitle( TextUtils.isEmpty( title ) ? getString( R.string.app_name ) : title );
        builder.setMessage( msg );

        if( TextUtils.isEmpty( path ) ) {
            builder.setCancelable( false );
            builder.setPositiveButton( R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    mPushDialog = null;
                }
            } );
        }
        else {
            builder.setNegativeButton( R.string.dialog_button_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialogInterface, int i ) {
                    mPushDialog = null;
                }
            } );
            builder.setPositiveButton( R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialogInterface, int i ) {
                    // No token is passed, so no device query is added and mBaseUrlLoaded ends up
                    // false for this page.
                    loadUrl( BASE_URL + "/" + path, null );
                    mPushDialog = null;
                }
            } );
        }

        mPushDialog = builder.create();
        mPushDialog.show();
    }

    /**
     * Load url into webview
     *
     * @param url full url
     * @param token device token
     */
    private void loadUrl( String url, String token ) {
        // The loading view stays up until onPageFinished hides it.
        setViewVisibility( wvLoading, View.VISIBLE );

        StringBuilder builder = new StringBuilder();
        builder.append( url );

        // The query starts with ? because the url passed here carries no query of its own; deep
        // links keep only their host and path.
        if( !TextUtils.isEmpty( token ) ) {
            builder.append( "?" )
                    .append( Constant.PARAM_DEVICE ).append( "=" ).append( Constant.PARAM_DEVICE_VALUE );

            builder.append( ";" )
                    .append( isNotificationOn?"enabled":"disabled" )
                    .append( ";" )
                    .append( token );
        }

        ASOTVLog.i( GCM_TAG, "Load url = " + builder.toString() );

        wvContent.loadUrl( builder.toString() );
    }

    /**
     * Only forwards to the superclass; no request code gets special handling here.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
