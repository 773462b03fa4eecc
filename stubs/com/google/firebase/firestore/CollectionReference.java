// A stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, which no registry here
// serves): the documents live in memory for the life of the process. Only what FirestoreDB calls.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }
}
