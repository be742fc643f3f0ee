/*
 * Stores the running Application in a static field at creation, so code without a context of its
 * own can reach it.
 */
package com.aldenor.mobileapp;

import android.app.Application;
import android.content.Context;

/**
 * The application declared in AndroidManifest.xml; gives its context to code outside any activity.
 */
public class AldeNorApplication extends Application {

    private static AldeNorApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
    }

    /**
     * Null before onCreate has run.
     */
    public static Context with() {
        return sInstance;
    }
}
