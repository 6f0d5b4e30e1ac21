package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Realtime Database snapshot: the key and the value of one path of the in-process tree at the
 * moment of the event. {@link #getValue(Class)} maps the value to a class through its setters and public fields.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    /** The snapshot of a child path ("a" or "a/b"); its value is null when there is nothing there. */
    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.split(path);
        String childKey = segments.isEmpty() ? key : segments.get(segments.size() - 1);
        return new DataSnapshot(childKey, FirebaseDatabase.valueAt(value, segments));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** String, Long, Double, Boolean, a Map, or a List for children keyed 0, 1, 2 ...; null if nothing is here. */
    public Object getValue() {
        return Values.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.convert(value, valueType);
    }
}
