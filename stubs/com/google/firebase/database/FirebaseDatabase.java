// Stand-in for the Firebase Realtime Database (a hosted service, not rebuilt): one in-memory JSON
// tree per process, with live listeners called back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Entry point to the database. Also holds the tree (Gson elements; empty nodes are pruned, as
 * absent ones) and the registered listeners, which every write compares against.
 */
public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Holds the root node under the key "/", so that the root is written like any child. */
    private static JsonObject tree = new JsonObject();
    private static final List<Registration> registrations = new ArrayList<>();
    private static long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** Reads a value at once, for a backend stand-in in the same process: a plain Java value or null. */
    public static synchronized Object readValue(String path) {
        return DataSnapshot.plain(get(DatabaseReference.join("", path)));
    }

    /** Empties the tree and drops every listener (for tests). */
    public static synchronized void reset() {
        tree = new JsonObject();
        registrations.clear();
    }

    /** A new key, later than every earlier one in string order. */
    static synchronized String pushKey() {
        return String.format("-%019d", ++pushCount);
    }

    /** Replaces the node at path (null removes it), then tells the listeners what changed. */
    static synchronized void write(String path, JsonElement value) {
        List<String> keys = keys(path);
        JsonObject parent = tree;
        for (String key : keys.subList(0, keys.size() - 1)) {
            JsonElement next = parent.get(key);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(key, next);
            }
            parent = next.getAsJsonObject();
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, value);
        }
        prune(tree);
        for (Registration registration : new ArrayList<>(registrations)) {
            deliver(registration, false);
        }
    }

    /** A snapshot of the query's node as it is now. */
    static synchronized DataSnapshot snapshot(Query query) {
        return new DataSnapshot(query.path, read(query));
    }

    static synchronized void listen(Query query, Object listener, boolean child) {
        Registration registration = new Registration(query, listener, child);
        registrations.add(registration);
        deliver(registration, true);
    }

    static synchronized void unlisten(Query query, Object listener, boolean child) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.child == child
                    && registration.query.path.equals(query.path)) {
                it.remove();
            }
        }
    }

    /** The children of a node by key (none for a value or an absent node). */
    static TreeMap<String, JsonElement> children(JsonElement node) {
        TreeMap<String, JsonElement> children = new TreeMap<>();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.put(entry.getKey(), entry.getValue());
            }
        }
        return children;
    }

    /** Posts to the main thread; events of a listener removed meanwhile are dropped. */
    static void post(final Registration registration, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration == null || isRegistered(registration)) {
                callback.run();
            }
        });
    }

    private static synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    /** The keys from the holder down to the node: "/" for the root, then the path's keys. */
    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        keys.add("/");
        if (!path.isEmpty()) {
            keys.addAll(Arrays.asList(path.split("/")));
        }
        return keys;
    }

    private static JsonElement get(String path) {
        JsonElement node = tree;
        for (String key : keys(path)) {
            node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /** A private copy of the query's node, cut to its last children when it has a limit. */
    private static JsonElement read(Query query) {
        JsonElement node = get(query.path);
        if (node == null) {
            return null;
        }
        if (query.limit > 0 && node.isJsonObject() && node.getAsJsonObject().size() > query.limit) {
            TreeMap<String, JsonElement> children = children(node);
            while (children.size() > query.limit) {
                children.pollFirstEntry();
            }
            JsonObject limited = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : children.entrySet()) {
                limited.add(entry.getKey(), entry.getValue());
            }
            node = limited;
        }
        return node.deepCopy();
    }

    /** Drops nulls and empty objects below node; true when node itself is empty. */
    private static boolean prune(JsonElement node) {
        if (node.isJsonObject()) {
            Iterator<Map.Entry<String, JsonElement>> it = node.getAsJsonObject().entrySet().iterator();
            while (it.hasNext()) {
                if (prune(it.next().getValue())) {
                    it.remove();
                }
            }
            return node.getAsJsonObject().size() == 0;
        }
        return node.isJsonNull();
    }

    /**
     * Compares the listener's node with what it was last told and posts the difference: a value
     * listener gets the new snapshot, a child listener one event per added, changed or removed
     * child. The first delivery gives the current state.
     */
    private static void deliver(final Registration registration, boolean first) {
        final String path = registration.query.path;
        final JsonElement now = read(registration.query);
        JsonElement before = registration.last;
        registration.last = now;
        if (!registration.child) {
            if (first || !Objects.equals(before, now)) {
                final ValueEventListener listener = (ValueEventListener) registration.listener;
                post(registration, () -> listener.onDataChange(new DataSnapshot(path, now)));
            }
            return;
        }
        final ChildEventListener listener = (ChildEventListener) registration.listener;
        TreeMap<String, JsonElement> old = children(before);
        TreeMap<String, JsonElement> current = children(now);
        for (Map.Entry<String, JsonElement> entry : old.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                final DataSnapshot removed = new DataSnapshot(
                        DatabaseReference.join(path, entry.getKey()), entry.getValue());
                post(registration, () -> listener.onChildRemoved(removed));
            }
        }
        String previousKey = null;
        for (Map.Entry<String, JsonElement> entry : current.entrySet()) {
            final DataSnapshot child = new DataSnapshot(
                    DatabaseReference.join(path, entry.getKey()), entry.getValue());
            final String previous = previousKey;
            JsonElement was = old.get(entry.getKey());
            if (was == null) {
                post(registration, () -> listener.onChildAdded(child, previous));
            } else if (!was.equals(entry.getValue())) {
                post(registration, () -> listener.onChildChanged(child, previous));
            }
            previousKey = entry.getKey();
        }
    }

    /** A live listener and the state it was last told about. */
    static class Registration {
        final Query query;
        final Object listener;
        final boolean child;
        JsonElement last;

        Registration(Query query, Object listener, boolean child) {
            this.query = query;
            this.listener = listener;
            this.child = child;
        }
    }
}
