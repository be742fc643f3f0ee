/*
 * Robolectric tests of MainActivity's WebView: the URL it loads at start (home page with device
 * flag and push token, deep-link path or push path), and when the page is shown, hidden or
 * reloaded on resume. They also cover which links leave for another app, how Back walks history,
 * and the Play services error dialog. Robolectric loads no pages, so each test reads the WebView
 * shadow's last loaded URL and calls the WebViewClient by hand.
 */
package com.aldenor.mobileapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldenor.mobileapp.Connectivity;
import com.aldenor.mobileapp.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every expected URL starts with this host, which must match the one MainActivity loads.
     */
    private static final String BASE_URL = "https://android2.mobileshop.example";

    /**
     * The FirebaseInstanceId stub returns the same random token on every call, so expected URLs
     * are built from it.
     */
    private static String token() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    private static WebView view(MainActivity activity) {
        return activity.findViewById(R.id.wvContent);
    }

    private static ShadowWebView content(MainActivity activity) {
        return shadowOf(view(activity));
    }

    @Test
    public void homePageCarriesTokenAndShowsOnceLoadedOnline() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The middle field reads enabled here and disabled where notifications are switched off
        // below, so it follows the NotificationManager setting.
        String home = BASE_URL + "/?device=android;enabled;" + token();
        assertEquals(home, content(activity).getLastLoadedUrl());

        // The broadcast makes the app online when onPageFinished runs, so the loading view is gone
        // and the page is visible.
        Connectivity.broadcast(true);
        content(activity).getWebViewClient().onPageFinished(view(activity), home);
        assertEquals(View.GONE, activity.findViewById(R.id.wvLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wvContent).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Once loaded, the base page is not loaded again on the next resume.
        view(activity).loadUrl("about:blank");
        controller.pause().resume();
        assertEquals("about:blank", content(activity).getLastLoadedUrl());
    }

    @Test
    public void homePageLoadedOfflineIsHiddenWithDialogAndLoadedAgain() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications off makes the flag disabled. No online broadcast is sent, so the page
        // finishes loading while offline.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String home = BASE_URL + "/?device=android;disabled;" + token();
        assertEquals(home, content(activity).getLastLoadedUrl());

        content(activity).getWebViewClient().onPageFinished(view(activity), home);
        // An offline finish leaves the page INVISIBLE rather than GONE and shows an alert.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.wvContent).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());

        view(activity).loadUrl("about:blank");
        controller.pause().resume();
        // The page never loaded online, so resume loads the home URL again over about:blank.
        assertEquals(home, content(activity).getLastLoadedUrl());
    }

    @Test
    public void deepLinkLoadsItsPathOnEveryToken() {
        // The manifest must route this VIEW link to MainActivity. Its host and path,
        // offers/summer, are appended to BASE_URL ahead of the query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aldenor://offers/summer"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String handler = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), handler);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity activity = controller.get();
        String url = BASE_URL + "/offers/summer?device=android;enabled;" + token();
        assertEquals(url, content(activity).getLastLoadedUrl());

        Connectivity.broadcast(true);
        content(activity).getWebViewClient().onPageFinished(view(activity), url);
        view(activity).loadUrl("about:blank");
        controller.pause().resume();
        // Unlike the home page, a deep-link page loads again on resume even after an online load.
        assertEquals(url, content(activity).getLastLoadedUrl());
    }

    @Test
    public void pushPathLoadsWithoutToken() {
        // A path extra loads BASE_URL/orders/42 with no device query or token.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("path", "orders/42");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        assertEquals(BASE_URL + "/orders/42", content(activity).getLastLoadedUrl());

        // The path loads once: returning to the app loads the token page, not the path again.
        view(activity).loadUrl(BASE_URL + "/orders");
        controller.pause().stop().restart().resume();
        assertEquals(BASE_URL + "/?device=android;enabled;" + token(), content(activity).getLastLoadedUrl());
    }

    @Test
    public void browserLinksOpenOutsideAndTheRestStayInTheWebView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView view = view(activity);
        WebViewClient client = content(activity).getWebViewClient();

        // A full URL containing browser=true goes to an outside VIEW activity, and the WebView is
        // told not to load it. The bare query text, a native_callback URL and a shop URL return
        // false and start nothing.
        String outside = "https://partner.example/item?browser=true";
        assertTrue(client.shouldOverrideUrlLoading(view, outside));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(outside, opened.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(view, "browser=true"));
        assertFalse(client.shouldOverrideUrlLoading(view, "native_callback://login/?auth=abc"));
        assertFalse(client.shouldOverrideUrlLoading(view, BASE_URL + "/cart"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInHistoryElseFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With history, Back calls goBack once and keeps the activity. Without history, Back still
        // returns true but finishes the activity, leaving the goBack count at 1.
        content(activity).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, content(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        content(activity).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, content(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPlayServicesShowsGooglesErrorDialog() {
        // Only create() runs. The test environment lacks Google Play services, so the check shows
        // Google's error dialog, a platform AlertDialog rather than the support one.
        Robolectric.buildActivity(MainActivity.class).create();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Google Play services"));
    }
}
