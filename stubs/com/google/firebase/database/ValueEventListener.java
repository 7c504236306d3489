// Stand-in for the Firebase Realtime Database's value listener (a hosted service, not rebuilt).
package com.google.firebase.database;

/** Told a node's whole value, on the main thread. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
