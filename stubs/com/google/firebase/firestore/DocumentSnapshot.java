// A stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here
// serves): the documents live in memory for the life of the process. Only what FirestoreDB calls.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    /**
     * null when the document does not exist.
     */
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    /**
     * A new object with its fields set from the stored ones of the same name; whole numbers are
     * stored as long and turned back into the field's type.
     */
    public <T> T toObject(Class<T> type) {
        if (fields == null) return null;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Field field : dataFields(type)) {
                Object value = fields.get(field.getName());
                if (value instanceof Number) {
                    Number number = (Number) value;
                    Class<?> t = field.getType();
                    if (t == int.class || t == Integer.class) value = number.intValue();
                    else if (t == long.class || t == Long.class) value = number.longValue();
                    else value = number.doubleValue();
                } else if (value instanceof Map) {
                    value = new HashMap<>((Map<?, ?>) value);
                }
                // A field with no stored value is set to null unless primitive, overwriting what
                // the constructor gave it, whereas Firestore leaves absent properties untouched.
                if (value != null || !field.getType().isPrimitive()) field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The fields of an object that a document stores: all but the static ones.
     */
    static Iterable<Field> dataFields(Class<?> type) {
        Map<String, Field> result = new HashMap<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                result.putIfAbsent(field.getName(), field);
            }
        }
        return result.values();
    }
}
