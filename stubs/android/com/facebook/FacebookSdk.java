package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK entry point: holds the application context given to {@link #sdkInitialize}.
 * There is no Facebook service here; nobody is ever signed in to Facebook.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize(Context) has not been called");
        }
        return applicationContext;
    }
}
