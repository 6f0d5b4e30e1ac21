package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database value listener: {@link #onDataChange} gets the value of the listened path on
 * the main looper. The in-process tree never cancels a listener, so {@link #onCancelled} is not called.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
