// A stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here
// serves): the documents live in memory for the life of the process. Only what FirestoreDB calls.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /**
     * Each document's fields by its path, such as "article/5" or "users/a@b.c/like/5". A write
     * puts a new map in place; the maps themselves are not changed.
     */
    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();
    private FirebaseFirestoreSettings settings;

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Stored but never read, so persistence settings change nothing here, unlike Firestore.
        this.settings = settings;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }
}
