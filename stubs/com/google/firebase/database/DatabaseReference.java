// Stand-in for the Firebase Realtime Database's reference (a hosted service, not rebuilt): a path
// of the in-memory tree that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A node of the tree by path ("" is the root). Writes apply at once; listeners hear of them. */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, 0);
    }

    /** The node at a relative path, which may hold '/'. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(join(this.path, path));
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** The last key of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores a string, boolean, number, map or object (its fields, by Gson); null removes the node. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    static String join(String base, String path) {
        StringBuilder joined = new StringBuilder(base);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(key);
            }
        }
        return joined.toString();
    }
}
