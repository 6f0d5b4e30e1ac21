package com.facebook;

/**
 * Stand-in for a Facebook access token. No one signs in to Facebook here, so there is never a current token;
 * {@link com.facebook.login.LoginManager#logOut()} clears it all the same.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }
}
