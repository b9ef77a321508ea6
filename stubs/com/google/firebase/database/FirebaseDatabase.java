// Stand-in for the Firebase Realtime Database, in memory (no server): a() the singleton,
// a(path) a DatabaseReference. The data is a tree of nested maps keyed by the parts of the path
// ("a/b" is child b of a); leaves are String, Boolean, Long (whole numbers) or Double. A value
// listener gets onDataChange with the value at its path when one is there as it is added, and
// again on each later change at, above or below its path (a removal gives a snapshot with a
// null value); calls are posted on the main looper. Only DatabaseReference.setValue writes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /**
     * Kept only in this process; the library's data lives on the server.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private static final class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase a() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The reference to the given path. */
    public DatabaseReference a(String path) {
        return new DatabaseReference(this, normalizePath(path));
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        registrations.add(new Registration(path, listener));
        Object value = valueAt(path);
        // No value gives no first call here; the library calls once with an empty snapshot.
        if (value != null) {
            post(listener, new DataSnapshot(lastPart(path), copy(value)));
        }
    }

    synchronized void write(String path, Object value) {
        Object stored = normalizeValue(value);
        List<Registration> affected = new ArrayList<>();
        List<Object> oldValues = new ArrayList<>();
        for (Registration registration : registrations) {
            if (related(registration.path, path)) {
                affected.add(registration);
                oldValues.add(copy(valueAt(registration.path)));
            }
        }
        root = put(root, parts(path), 0, stored);
        for (int i = 0; i < affected.size(); i++) {
            Registration registration = affected.get(i);
            Object newValue = valueAt(registration.path);
            Object oldValue = oldValues.get(i);
            boolean changed = newValue == null ? oldValue != null : !newValue.equals(oldValue);
            if (changed) {
                post(registration.listener, new DataSnapshot(lastPart(registration.path), copy(newValue)));
            }
        }
    }

    private static void post(final ValueEventListener listener, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object valueAt(String path) {
        Object node = root;
        for (String part : parts(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    /** The node with the value put at parts[index..]; null when nothing is left. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] parts, int index, Object value) {
        if (index == parts.length) {
            return value;
        }
        Map<String, Object> children = node instanceof Map
                ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(children.get(parts[index]), parts, index + 1, value);
        if (child == null) {
            children.remove(parts[index]);
        } else {
            children.put(parts[index], child);
        }
        return children.isEmpty() ? null : children;
    }

    private static boolean related(String listenerPath, String writePath) {
        return isAtOrBelow(listenerPath, writePath) || isAtOrBelow(writePath, listenerPath);
    }

    private static boolean isAtOrBelow(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    private static String normalizePath(String path) {
        StringBuilder normalized = new StringBuilder();
        if (path != null) {
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                if (part.matches(".*[.#$\\[\\]].*")) {
                    throw new DatabaseException("Invalid path: " + path);
                }
                if (normalized.length() > 0) {
                    normalized.append('/');
                }
                normalized.append(part);
            }
        }
        return normalized.toString();
    }

    private static String[] parts(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static String lastPart(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The value as stored: whole numbers as Long, other numbers as Double, maps as sorted maps
     *  with String keys (empty ones dropped), lists as maps keyed "0", "1", ... */
    private static Object normalizeValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            // Keeps 2.0 a Double; the library reads whole numbers back as Long.
            return ((Number) value).doubleValue();
        }
        Map<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalizeValue(entry.getValue());
                if (child != null) {
                    // Non-String keys are converted here; the library rejects maps with non-string
                    // keys.
                    children.put(normalizePath(String.valueOf(entry.getKey())), child);
                }
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalizeValue(list.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
        } else {
            // Custom classes are rejected here; the library stores a bean's properties as
            // children.
            throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
        }
        return children.isEmpty() ? null : children;
    }

    /** A copy of a stored value (maps copied all the way down). */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copied = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copied.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copied;
    }
}
