package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Facebook Graph request. There is no Graph server here; the request is answered on the main
 * looper with an empty response.
 */
public final class GraphRequest {

    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new GraphResponse());
                }
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
