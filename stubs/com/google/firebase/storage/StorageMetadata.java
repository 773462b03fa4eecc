// A stand-in for Firebase Storage (com.google.firebase:firebase-storage, which no registry here
// serves): each object is a file under java.io.tmpdir, named by its path. Only what FirestoreDB calls.
package com.google.firebase.storage;

public class StorageMetadata {

    private final String path;

    StorageMetadata(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
