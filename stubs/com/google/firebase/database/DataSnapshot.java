// Stand-in for the Firebase Realtime Database's snapshot (a hosted service, not rebuilt): a copy
// of a node of the in-memory tree.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A node's value at one moment; absent nodes have a null value. */
public class DataSnapshot {

    private final String path;
    private final JsonElement value;

    DataSnapshot(String path, JsonElement value) {
        this.path = path;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return getRef().getKey();
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** String, Boolean, Long, Double or Map of these; null when absent. */
    public Object getValue() {
        return plain(value);
    }

    /** The node read into type by Gson; null when absent. */
    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, type);
    }

    /** The children, ordered by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : FirebaseDatabase.children(value).entrySet()) {
            children.add(new DataSnapshot(DatabaseReference.join(path, entry.getKey()), entry.getValue()));
        }
        return children;
    }

    static Object plain(JsonElement node) {
        if (node == null) {
            return null;
        }
        if (node.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        JsonPrimitive primitive = node.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        double number = primitive.getAsDouble();
        return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) primitive.getAsLong() : (Object) number;
    }
}
