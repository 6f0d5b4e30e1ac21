package com.google.firebase.database;

/**
 * Stand-in for a Realtime Database error. Only a parameter type of {@link ValueEventListener#onCancelled}; the
 * in-process tree makes none.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
