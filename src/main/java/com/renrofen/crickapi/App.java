package com.renrofen.crickapi;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.renrofen.R;
import com.renrofen.utils.SessionManager;

/**
 * The application: one SessionManager for code that has no Context at hand, and the servers' address from the
 * app's settings.
 */
public class App extends Application {

    private static App instance;
    private SessionManager sessionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
        sessionManager = new SessionManager(this);
        AppUrl.baseUrl = getString(R.string.server_url);
    }

    public static App getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
