package com.google.firebase.storage;

/**
 * Stand-in for the Firebase Storage progress listener: called on the main looper with a transfer's snapshot.
 */
public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
