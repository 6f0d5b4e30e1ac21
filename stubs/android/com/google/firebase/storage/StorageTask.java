package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Firebase Storage transfer: success and failure go through a Google tasks Task (listeners run on
 * the main looper); progress listeners are called on the main looper as bytes move.
 */
public class StorageTask<T> {

    private final TaskCompletionSource<T> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super T>> progressListeners = new ArrayList<>();

    StorageTask() {
    }

    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        progressListeners.add(listener);
        return this;
    }

    void progress(T snapshot) {
        for (OnProgressListener<? super T> listener : new ArrayList<>(progressListeners)) {
            listener.onProgress(snapshot);
        }
    }

    void succeed(T snapshot) {
        source.setResult(snapshot);
    }

    void fail(Exception e) {
        source.setException(e);
    }
}
