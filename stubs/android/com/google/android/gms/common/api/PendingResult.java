package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services pending result: holds a result that is already known and hands it to the callback
 * given to {@link #setResultCallback}.
 */
public final class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
