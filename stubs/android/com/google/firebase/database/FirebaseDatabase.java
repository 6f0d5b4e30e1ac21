package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database: one in-process JSON tree per process. Paths, push keys,
 * set/update/remove and value listeners do real work; listener callbacks and write completions are posted to the
 * Android main looper. At first use (and again after {@link #reset()}) the tree is filled from the class-path
 * resource {@code /firebase-seed.json} if there is one (the nodes only an outside server writes).
 * Inner nodes are {@code TreeMap}s (children in key order: integer keys first, by value, then the rest by
 * string order); leaves are String, Long, Double or Boolean. Nodes are never changed in place: a write copies
 * the maps along its path, so a snapshot can keep the node it was given.
 */
public class FirebaseDatabase {

    private static final Object LOCK = new Object();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static Object root;
    private static boolean seeded;
    private static final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(split(path));
    }

    /** For tests: empties the tree and drops every listener; the seed is loaded again at next use. */
    public static void reset() {
        synchronized (LOCK) {
            root = null;
            seeded = false;
            for (Registration r : registrations) {
                r.removed = true;
            }
            registrations.clear();
        }
    }

    // ---- internals used by DatabaseReference ----

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return segments;
    }

    static Object read(List<String> path) {
        synchronized (LOCK) {
            seed();
            return valueAt(root, path);
        }
    }

    /** Writes each (path, tree value) pair; a null value deletes. Fires changed listeners, then completes. */
    static Task<Void> write(Map<List<String>, Object> writes) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (LOCK) {
            seed();
            List<Object> before = new ArrayList<>();
            for (Registration r : registrations) {
                before.add(valueAt(root, r.path));
            }
            for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
                root = put(root, w.getKey(), 0, w.getValue());
            }
            List<Registration> current = new ArrayList<>(registrations);
            for (int i = 0; i < current.size(); i++) {
                Object after = valueAt(root, current.get(i).path);
                if (!Objects.equals(before.get(i), after)) {
                    deliver(current.get(i), after);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    static void addListener(List<String> path, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            seed();
            Registration r = new Registration(path, listener);
            if (!once) {
                registrations.add(r);
            }
            deliver(r, valueAt(root, path));
        }
    }

    static void removeListener(List<String> path, ValueEventListener listener) {
        synchronized (LOCK) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration r = it.next();
                if (r.listener == listener && r.path.equals(path)) {
                    r.removed = true;
                    it.remove();
                }
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void deliver(final Registration r, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(r.path.isEmpty() ? null : r.path.get(r.path.size() - 1), value);
        post(new Runnable() {
            @Override
            public void run() {
                if (!r.removed) {
                    r.listener.onDataChange(snapshot);
                }
            }
        });
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns a copy of node with value at path (null removes; maps left empty are removed too). */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = newNode();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        Object child = put(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A node map ordered like the database orders children. */
    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static boolean isIndex(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static final java.util.Comparator<String> KEY_ORDER = new java.util.Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean ia = isIndex(a);
            boolean ib = isIndex(b);
            if (ia && ib) {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
            if (ia != ib) {
                return ia ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    // ---- seed ----

    private static void seed() {
        if (seeded) {
            return;
        }
        seeded = true;
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json");
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            root = Values.toTree(fromJson(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read /firebase-seed.json: " + e.getMessage(), e);
        }
    }

    /** org.json values to plain maps, lists and scalars (JSON null to null). */
    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean removed;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
