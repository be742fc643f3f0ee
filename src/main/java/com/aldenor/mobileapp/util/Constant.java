package com.aldenor.mobileapp.util;

/**
 * Class to hold all constant value.
 */
public class Constant {

    /**Base URL of Web App.*/
    public static final String BASE_URL = "https://android2.webapp.example/";

    /**
     * Loaded from the packaged assets, not from BASE_URL.
     */
    public static final String SPLASH_DIR = "file:///android_asset/splash.html";

    public static final String DEEP_LINK_SCHEME = "aldenor";

    public static final String PARAM_TOKEN = "token";

    /**
     * Key and fixed value that identify the client platform as Android.
     */
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_DEVICE_VALUE = "android";

    /**
     * Callback URL for login handled by the native app.
     */
    public static final String NATIVE_CALLBACK_SCHEME = "native_callback://login/";
}
