package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage: objects are files under a local folder, the system property
 * "firebase.storage.dir" if set, else "firebase-storage" in java.io.tmpdir. The object "a/b" is the file
 * &lt;folder&gt;/a/b. Transfers run on the main looper and report there.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The local folder that holds the objects (read at each use). */
    static File folder() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }
}
