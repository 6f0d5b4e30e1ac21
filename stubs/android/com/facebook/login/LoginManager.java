package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook login manager: logging out clears the current access token.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
