// Stand-in for the Firebase Realtime Database's child listener (a hosted service, not rebuilt).
package com.google.firebase.database;

/** Told about a node's children one by one, on the main thread; previousKey is the key before. */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousKey);

    void onChildChanged(DataSnapshot snapshot, String previousKey);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousKey);

    void onCancelled(DatabaseError databaseError);
}
