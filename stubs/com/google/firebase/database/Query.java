// Stand-in for the Firebase Realtime Database's query (a hosted service, not rebuilt): a path of
// the in-memory tree, optionally cut to its last children.
package com.google.firebase.database;

/** Reads and listens to one node; children come ordered by key. */
public class Query {

    final String path;
    final int limit;

    Query(String path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    /** The same node with only its last limit children (by key). */
    public Query limitToLast(int limit) {
        return new Query(path, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** Calls onDataChange once, on the main thread, with the node as it is now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = FirebaseDatabase.snapshot(this);
        FirebaseDatabase.post(null, () -> listener.onDataChange(snapshot));
    }

    /** Calls onDataChange now and after every write that changes the node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    /** Calls onChildAdded for each child now, then one event per child a write adds, changes or removes. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unlisten(this, listener, true);
    }
}
