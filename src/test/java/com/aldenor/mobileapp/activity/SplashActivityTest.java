/*
 * Robolectric tests of the launch flow. The launcher resolves to the splash, which shows a local
 * HTML page and checks for connectivity. Once online it starts MainActivity and finishes itself,
 * and it stops checking once it is left.
 */
package com.aldenor.mobileapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.aldenor.mobileapp.Connectivity;
import com.aldenor.mobileapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the app as a launcher does: the activity that AndroidManifest.xml declares for it. */
    @SuppressWarnings("unchecked")
    private static Activity launch() throws Exception {
        // The unchecked cast holds only if the manifest's launcher entry is an Activity subclass,
        // and Class.forName throws if that class name does not exist.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void launchShowsSplashThenOpensMainActivityOnceConnected() throws Exception {
        Activity splash = launch();
        WebView content = splash.findViewById(R.id.wvContent);
        assertEquals("file:///android_asset/splash.html", shadowOf(content).getLastLoadedUrl());

        // Offline: the first check after 2.5 s and the next ones every second keep waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Going online and then idling one more second lets the next check see the connection. The
        // splash must then start MainActivity with FLAG_ACTIVITY_SINGLE_TOP and finish.
        Connectivity.broadcast(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(splash.isFinishing());

        // The intent the splash sent is fed to a real MainActivity to confirm it loads the shop's
        // home URL. The printout only records the hand-off in the test log.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String home = shadowOf((WebView) main.findViewById(R.id.wvContent)).getLastLoadedUrl();
        assertTrue(home.startsWith("https://android2.mobileshop.example/?device=android;"));
        System.out.println(splash.getLocalClassName() + " opened " + main.getLocalClassName() + ", which loads " + home);
    }

    @Test
    public void leavingTheSplashStopsItsChecks() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Connectivity.broadcast(true);
        // Back is pressed while online, then the activity is destroyed. No check may fire
        // afterwards, so 3 s later nothing has been started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
