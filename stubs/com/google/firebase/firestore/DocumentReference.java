// A stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here
// serves): the documents live in memory for the life of the process. Only what FirestoreDB calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * Replaces the document with the object's fields.
     */
    public Task<Void> set(Object data) {
        db.documents.put(path, fieldsOf(data));
        return Tasks.forResult(null);
    }

    /**
     * Writes the object's fields over the existing ones.
     */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = new HashMap<>();
        Map<String, Object> old = db.documents.get(path);
        if (old != null) fields.putAll(old);
        fields.putAll(fieldsOf(data));
        db.documents.put(path, fields);
        return Tasks.forResult(null);
    }

    /**
     * Sets one field, or moves it by a FieldValue.increment; fails when the document does not exist.
     */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> old = db.documents.get(path);
        if (old == null) return Tasks.forException(new IllegalStateException("No document to update: " + path));
        Map<String, Object> fields = new HashMap<>(old);
        fields.put(field, value instanceof FieldValue ? ((FieldValue) value).applyTo(old.get(field)) : value);
        db.documents.put(path, fields);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(db.documents.get(path)));
    }

    public Task<Void> delete() {
        db.documents.remove(path);
        return Tasks.forResult(null);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    /**
     * Whole numbers are stored as long, and maps as copies.
     */
    private static Map<String, Object> fieldsOf(Object data) {
        Map<String, Object> fields = new HashMap<>();
        try {
            // Reads every non-static field, private ones too, whereas Firestore's mapper takes
            // only public fields and getters; nested objects are stored as they are, not turned
            // into maps.
            for (Field field : DocumentSnapshot.dataFields(data.getClass())) {
                Object value = field.get(data);
                if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    value = ((Number) value).longValue();
                } else if (value instanceof Map) {
                    value = new HashMap<>((Map<?, ?>) value);
                }
                fields.put(field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return fields;
    }
}
