// A stand-in for Firebase Storage (com.google.firebase:firebase-storage, which no registry here
// serves): each object is a file under java.io.tmpdir, named by its path. Only what FirestoreDB calls.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
