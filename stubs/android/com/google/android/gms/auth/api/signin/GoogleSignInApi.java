package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in calls. No Google account is ever signed in here, so signing out of a connected client
 * always succeeds; a client that is not connected answers API_NOT_CONNECTED.
 */
public final class GoogleSignInApi {

    public PendingResult<Status> signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
