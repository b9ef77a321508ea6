// Stand-in for a Firebase Realtime Database snapshot: the value at one path when it was taken.
// getValue(Class) gives it as the requested type: numbers convert among Long/Integer/Double/
// Float/Short/Byte, a String only from a String, Boolean from Boolean, Map/Object as a copy of
// the subtree (String keys, values of these kinds); any other request throws DatabaseException.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last part of the path, null for the root. */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        Class<?> wanted = boxed(type);
        if (wanted == Object.class || (wanted.isInstance(value) && value instanceof Map)) {
            return (T) FirebaseDatabase.copy(value);
        }
        if (wanted.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (wanted == Long.class) {
                return (T) Long.valueOf(number.longValue());
            } else if (wanted == Integer.class) {
                // Wraps out-of-range values; the library throws for a number outside int range.
                return (T) Integer.valueOf(number.intValue());
            } else if (wanted == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            } else if (wanted == Float.class) {
                return (T) Float.valueOf(number.floatValue());
            } else if (wanted == Short.class) {
                return (T) Short.valueOf(number.shortValue());
            } else if (wanted == Byte.class) {
                return (T) Byte.valueOf(number.byteValue());
            }
        }
        // Custom classes are not mapped here; the library fills bean classes from the subtree.
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName());
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == long.class) return Long.class;
        if (type == int.class) return Integer.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == boolean.class) return Boolean.class;
        if (type == char.class) return Character.class;
        return type;
    }

    @Override
    public String toString() {
        return "DataSnapshot{key=" + key + ", value=" + value + "}";
    }
}
