// Stand-in for the Firebase Realtime Database client, which this machine cannot reach: a small
// in-memory tree that lives as long as the process. Writes apply at once; listeners are told
// later, on the main looper, in order, each with the data as it stood when its event happened.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree. Maps are never changed once built, so a snapshot can keep a reference. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    static Object get(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** Writes each value at its path (null removes it), then tells the listeners once. */
    synchronized void write(List<String> base, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(segments(entry.getKey()));
            root = put(root, path, 0, normalize(entry.getValue()));
        }
        for (Registration registration : registrations) {
            registration.dispatch(get(root, registration.path));
        }
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        // Keys sort as plain strings, so "10" comes before "2"; Firebase puts keys that parse as
        // 32-bit integers first, in numeric order, so child order and previousChildName can differ
        // from it.
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Maps become sorted trees without empty nodes, and whole numbers are stored as Long. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(entry.getKey().toString(), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // A Double such as 5.0 stays a Double here, while Firebase reads a whole-valued number
        // back as a Long.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        // Lists and other objects are stored as they are, not turned into a map keyed "0", "1" and
        // so on, or into the object's properties, as Firebase does.
        return value;
    }

    synchronized void listen(List<String> path, ValueEventListener valueListener, ChildEventListener childListener, boolean keep) {
        Registration registration = new Registration(path, valueListener, childListener);
        registration.dispatch(get(root, path));
        if (keep) {
            registrations.add(registration);
        }
    }

    /** Events already on their way are still told. */
    synchronized void unlisten(List<String> path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.path.equals(path) && (registration.valueListener == listener || registration.childListener == listener)) {
                registrations.remove(i);
            }
        }
    }

        private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final String key;
        boolean told;
        Object last;

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = new ArrayList<>(path);
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.key = path.isEmpty() ? null : path.get(path.size() - 1);
        }

        void dispatch(Object now) {
            if (told && Objects.equals(now, last)) {
                return;
            }
            Object before = last;
            told = true;
            last = now;
            if (valueListener != null) {
                final DataSnapshot snapshot = new DataSnapshot(key, now);
                post(new Runnable() {
                    @Override
                    public void run() {
                        valueListener.onDataChange(snapshot);
                    }
                });
            } else {
                dispatchChildren(children(before), children(now));
            }
        }

        /**
         * Added and changed events come out mixed in key order, with removals after them, and
         * onChildMoved is never called; Firebase raises all removals first, then additions, moves
         * and changes.
         */
        private void dispatchChildren(Map<String, Object> before, Map<String, Object> now) {
            String previous = null;
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                final String previousName = previous;
                if (!before.containsKey(entry.getKey())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previousName);
                        }
                    });
                } else if (!before.get(entry.getKey()).equals(entry.getValue())) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previousName);
                        }
                    });
                }
                previous = entry.getKey();
            }
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
        }

        private static Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        }
    }
}
