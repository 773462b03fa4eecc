// A stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here
// serves): the documents live in memory for the life of the process. Only what FirestoreDB calls.
package com.google.firebase.firestore;

/**
 * increment(n), given to update(), adds n to the field; a field that holds no number becomes n.
 */
public final class FieldValue {

    private final long delta;

    private FieldValue(long delta) {
        this.delta = delta;
    }

    public static FieldValue increment(long delta) {
        return new FieldValue(delta);
    }

    Object applyTo(Object old) {
        // Truncates a stored double to long, whereas Firestore keeps the sum a double.
        return old instanceof Number ? ((Number) old).longValue() + delta : delta;
    }
}
