package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Auth: a plain sign-in by e-mail address, with no password and no outside service. The ID
 * token of a signed-in address is "email:" followed by the address (as typed, trimmed), which the stand-in server
 * decodes to find or create the user. Sign-in needs no password; {@link #updatePassword} keeps one per address
 * (in this process) and checks the old one once one has been set. Tasks complete on the main looper.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private String idToken;
    private final Map<String, String> passwords = new HashMap<>();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Signs the address in; the task's result is its ID token. Fails for a value that is not an address. */
    public Task<String> signInWithEmail(String email) {
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        final String address = email == null ? "" : email.trim();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int at = address.indexOf('@');
                if (at <= 0 || at == address.length() - 1 || address.indexOf(' ') >= 0) {
                    source.setException(new IllegalArgumentException("The email address is badly formatted."));
                    return;
                }
                synchronized (FirebaseAuth.this) {
                    idToken = "email:" + address;
                }
                source.setResult(idToken);
            }
        });
        return source.getTask();
    }

    /** The ID token of the signed-in address, or null when no one is signed in. */
    public synchronized String getIdToken() {
        return idToken;
    }

    /**
     * Sets the signed-in address's password. Fails when no one is signed in, or when a password was set before
     * and oldPassword is not it.
     */
    public Task<Void> updatePassword(final String oldPassword, final String newPassword) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseAuth.this) {
                    if (idToken == null) {
                        source.setException(new IllegalStateException("No user is signed in."));
                        return;
                    }
                    String current = passwords.get(idToken);
                    if (current != null && !current.equals(oldPassword)) {
                        source.setException(new IllegalArgumentException("The old password is wrong."));
                        return;
                    }
                    passwords.put(idToken, newPassword);
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    public synchronized void signOut() {
        idToken = null;
    }
}
